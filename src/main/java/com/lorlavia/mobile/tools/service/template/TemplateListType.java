package com.lorlavia.mobile.tools.service.template;

/**
 * The kinds of templates, each with the category (tcid) and sub category (subtcid) codes the
 * template server files it under. A template's kind is told by its subtype (the server's
 * subTcid).
 */
public enum TemplateListType {
    Theme(5, 1),
    Beats(5, 2),
    Lyric(5, 3),
    Vvc(5, 4),
    mAst(5, 5),
    Cloud(5, 6),
    CloudText(5, 7),
    CloudPicTheme(5, 8),
    CloudPicGifTheme(5, 9),
    Filter(6, 10),
    Cloud2Funny(5, 11),
    AiFace(5, 13),
    AiKissHug(5, 14),
    MultiFaceEffect(5, 15),
    Wallpaper(7, 16),
    StaticWallpaper(7, 17);

    public final int tcid;
    public final int subtcid;

    TemplateListType(int tcid, int subtcid) {
        this.tcid = tcid;
        this.subtcid = subtcid;
    }

    /** The kind filed under this sub category, or null. */
    public static TemplateListType ofSubtype(String subtype) {
        for (TemplateListType type : values()) {
            if (String.valueOf(type.subtcid).equals(subtype)) {
                return type;
            }
        }
        return null;
    }
}
