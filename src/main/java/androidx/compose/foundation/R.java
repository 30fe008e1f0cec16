package androidx.compose.foundation;

public final class R {
    private R() {}

    public static final class id {
        public static int compose_prefetch_scheduler = 2131362671;

        private id() {}
    }

    public static final class string {
        public static int androidx_compose_foundation_autofill = 2132017181;
        public static int tooltip_description = 2132018780;
        public static int tooltip_label = 2132018781;

        private string() {}
    }
}
