/*
 * Resolves the two data-bound layouts of this module, a bottom sheet selector and a recycler item,
 * into their generated binding classes. The static table turns a layout resource id into a local
 * code. getDataBinder checks the root view's tag against the expected "layout/<name>_0" string
 * before it constructs the binding, and getLayoutId runs the same mapping backwards, from tag to
 * resource id. Ids it does not know yield null or 0, so the merged mapper can go on to the mappers
 * from collectDependencies.
 */
package br.com.lanvato.lanvato.issuer;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import resources.LayoutIds;

import databinding.BottomsheetIssuerSelectorBinding;
import databinding.RecyclerItemIssuerBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, and 0 has to
   * mean "not a layout of this module".
   */
  static final int LAYOUT_BOTTOMSHEETISSUERSELECTOR = 1;

  static final int LAYOUT_RECYCLERITEMISSUER = 2;

  private static final SparseIntArray layoutIds = new SparseIntArray(2);

  static {
    layoutIds.put(LayoutIds.bottomsheet_issuer_selector, LAYOUT_BOTTOMSHEETISSUERSELECTOR);
    layoutIds.put(LayoutIds.recycler_item_issuer, LAYOUT_RECYCLERITEMISSUER);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new br.com.lanvato.core.DataBinderMapperImpl());
    result.add(new br.com.lanvato.network.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The tag must name the same layout as the resource id. For example, a view tagged for
      // recycler_item_issuer but passed with the bottom sheet id throws IllegalArgumentException
      // rather than getting the wrong binding.
      switch(localizedLayoutId) {
        case  LAYOUT_BOTTOMSHEETISSUERSELECTOR: {
          if ("layout/bottomsheet_issuer_selector_0".equals(tag)) {
            return new BottomsheetIssuerSelectorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bottomsheet_issuer_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEMISSUER: {
          if ("layout/recycler_item_issuer_0".equals(tag)) {
            return new RecyclerItemIssuerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_issuer is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // A known layout still needs a tagged first view, but this path builds no binding from a view
    // array and returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/bottomsheet_issuer_selector_0".equals(tag)) {
      return LayoutIds.bottomsheet_issuer_selector;
    }
    if ("layout/recycler_item_issuer_0".equals(tag)) {
      return LayoutIds.recycler_item_issuer;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Unknown here; the merged mapper then asks the dependencies.
    return null;
  }
}
