package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates by this name (the data-binding compiler writes it into
 * each app): it merges the app's own mapper, which lists the mappers of the modules it builds on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new br.com.galdator.controller.DataBinderMapperImpl());
  }
}
