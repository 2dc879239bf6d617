/*
 * Maps this module's data-binding layouts to their generated binding classes and back.
 * getDataBinder first turns a layout resource id into a small local index through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag matches the expected
 * "layout/<name>_0" string before building the binding for that index. getLayoutId goes the other
 * way, from tag string to resource id, and convertBrIdToString turns BR variable ids into their
 * names. For layouts not listed here the methods return null or 0, and collectDependencies
 * supplies the further mappers.
 */
package br.com.lanvato.subscription;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ButtonListBinding;
import app.binding.ItemImageCardBinding;
import app.binding.ItemOptionBindingImpl;
import app.binding.ItemPlanBindingImpl;
import app.binding.ItemRatingBindingImpl;
import app.binding.PageHeaderBinding;
import app.binding.ProductInstallmentItemBinding;
import app.binding.ScrollActionsBinding;
import app.di11.BR;
import app.di11.LayoutIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indexes run from 1 to 8 and are the switch keys in getDataBinder. They start at 1
   * because SparseIntArray.get returns 0 for a missing key, so 0 can mean "not a layout of this
   * module".
   */
  private static final int LAYOUT_ACTIVITYSUBSCRIPTION = 1;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTIONDEFAULTPRODUCTS = 2;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTIONOPTIN = 3;

  private static final int LAYOUT_RECYCLERITEMADVANTAGEPREMIUM = 4;

  private static final int LAYOUT_RECYCLERITEMPREMIUMFEEDBACK = 5;

  private static final int LAYOUT_RECYCLERITEMPREMIUMPRODUCT = 6;

  private static final int LAYOUT_RECYCLERITEMPREMIUMPRODUCTDISCOUNT = 7;

  private static final int LAYOUT_RECYCLERITEMPREMIUMPRODUCTINSTALLMENT = 8;

  /**
   * Sized for the eight layouts registered in the static block below; each maps a LayoutIds
   * resource id to one of the local indexes above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_subscription, LAYOUT_ACTIVITYSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_subscription_default_products, LAYOUT_ACTIVITYSUBSCRIPTIONDEFAULTPRODUCTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_subscription_opt_in, LAYOUT_ACTIVITYSUBSCRIPTIONOPTIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.recycler_item_advantage_premium, LAYOUT_RECYCLERITEMADVANTAGEPREMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.recycler_item_premium_feedback, LAYOUT_RECYCLERITEMPREMIUMFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.recycler_item_premium_product, LAYOUT_RECYCLERITEMPREMIUMPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.recycler_item_premium_product_discount, LAYOUT_RECYCLERITEMPREMIUMPRODUCTDISCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.recycler_item_premium_product_installment, LAYOUT_RECYCLERITEMPREMIUMPRODUCTINSTALLMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: a layout id never put in the static block gives 0, skips the whole branch and
    // reaches the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag is treated as an error, not as a lookup miss, because the layout id already
      // said this view must be bound here.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact "_0" tag of its own layout and throws
      // IllegalArgumentException with the received tag for any other value. No case falls through.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSUBSCRIPTION: {
          if ("layout/activity_subscription_0".equals(tag)) {
            return new PageHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSCRIPTIONDEFAULTPRODUCTS: {
          if ("layout/activity_subscription_default_products_0".equals(tag)) {
            return new ButtonListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription_default_products is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSCRIPTIONOPTIN: {
          if ("layout/activity_subscription_opt_in_0".equals(tag)) {
            return new ScrollActionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription_opt_in is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEMADVANTAGEPREMIUM: {
          if ("layout/recycler_item_advantage_premium_0".equals(tag)) {
            return new ItemImageCardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_advantage_premium is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEMPREMIUMFEEDBACK: {
          if ("layout/recycler_item_premium_feedback_0".equals(tag)) {
            return new ItemRatingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_premium_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEMPREMIUMPRODUCT: {
          if ("layout/recycler_item_premium_product_0".equals(tag)) {
            return new ItemOptionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_premium_product is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEMPREMIUMPRODUCTDISCOUNT: {
          if ("layout/recycler_item_premium_product_discount_0".equals(tag)) {
            return new ItemPlanBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_premium_product_discount is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEMPREMIUMPRODUCTINSTALLMENT: {
          if ("layout/recycler_item_premium_product_installment_0".equals(tag)) {
            return new ProductInstallmentItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_premium_product_installment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unknown layout ids, since each of the eight known indexes either returns a
    // binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout it only requires views[0] to carry a tag; this overload returns null
    // whether the layout is known or not.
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
    // A null tag gives 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Exact string match, for example "layout/activity_subscription_0" gives
    // LayoutIds.activity_subscription; the unboxing happens only after the null check.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a BR id that InnerBrLookup does not register.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Nested holder class, so this table is only filled when the JVM first initialises the class, on
   * the first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.handler, "handler");
      sKeys.put(BR.info, "info");
      sKeys.put(BR.itemModel, "itemModel");
      sKeys.put(BR.loading, "loading");
      sKeys.put(BR.product, "product");
      sKeys.put(BR.selected, "selected");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  /**
   * Same holder pattern. The keys are the exact tag strings that getDataBinder compares against,
   * so a tag renamed there must also change here.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_subscription_0", LayoutIds.activity_subscription);
      sKeys.put("layout/activity_subscription_default_products_0", LayoutIds.activity_subscription_default_products);
      sKeys.put("layout/activity_subscription_opt_in_0", LayoutIds.activity_subscription_opt_in);
      sKeys.put("layout/recycler_item_advantage_premium_0", LayoutIds.recycler_item_advantage_premium);
      sKeys.put("layout/recycler_item_premium_feedback_0", LayoutIds.recycler_item_premium_feedback);
      sKeys.put("layout/recycler_item_premium_product_0", LayoutIds.recycler_item_premium_product);
      sKeys.put("layout/recycler_item_premium_product_discount_0", LayoutIds.recycler_item_premium_product_discount);
      sKeys.put("layout/recycler_item_premium_product_installment_0", LayoutIds.recycler_item_premium_product_installment);
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Three mappers are listed: the library's base adapters and two other modules' mappers. A
    // fresh instance of each is created on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new br.com.lanvato.core.DataBinderMapperImpl());
    result.add(new br.com.lanvato.network.DataBinderMapperImpl());
    return result;
  }
}
