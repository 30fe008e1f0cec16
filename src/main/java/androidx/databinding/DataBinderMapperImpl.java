package androidx.databinding;

/**
 * The merged mapper that DataBindingUtil loads: the app's mapper, which brings in every module's
 * mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.brareza.status.video.edit.DataBinderMapperImpl());
  }
}
