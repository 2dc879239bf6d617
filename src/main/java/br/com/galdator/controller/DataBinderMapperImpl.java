package br.com.galdator.controller;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.AccountBalanceBinding;
import app.ui.binding.AgeConfirmationBinding;
import app.ui.binding.BlogPostItemBinding;
import app.ui.binding.ChipItemBinding;
import app.ui.binding.DetailItemBinding;
import app.ui.binding.FragmentTermsEmailBindingImpl;
import app.ui.binding.IntegratorAuthBinding;
import app.ui.binding.IntegratorObjectItemBinding;
import app.ui.binding.LoadingShimmerBinding;
import app.ui.binding.ProviderFieldsBinding;
import app.ui.binding.ShimmerBudgetBinding;
import app.ui.binding.ShimmerContentBinding;
import app.ui.binding.SwitchItemBinding;
import app.ui.binding.ContinueDialogBinding;
import app.ui.binding.CouponBinding;
import app.ui.binding.FieldsPanelBinding;
import app.ui.binding.FragmentAppBarBinding;
import app.ui.binding.InputFieldBinding;
import app.ui.binding.IntegratorAsyncFeatureItemBindingImpl;
import app.ui.binding.IntegratorCategoryBindingImpl;
import app.ui.binding.IntegratorReconnectBinding2;
import app.ui.binding.ProductSubscriptionBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app module's mapper: the data-bound layouts of the app's own screens, each to its binding,
 * and the mappers of the modules the app builds on (the subscription screens' layouts are mapped
 * there).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_ACTIVITYBANNERCOUPON = 1;

  private static final int LAYOUT_ACTIVITYPREMIUMFEATURELIMIT = 2;

  private static final int LAYOUT_ACTIVITYINTEGRATOR = 3;

  private static final int LAYOUT_RECYCLERITEMINTEGRATORAUTHFIELD = 4;

  private static final int LAYOUT_RECYCLERITEMINTEGRATORASYNCFEATURE = 5;

  private static final int LAYOUT_RECYCLERITEMINTEGRATORCATEGORY = 6;

  private static final int LAYOUT_ACTIVITYINTEGRATORRECONNECT = 7;

  private static final int LAYOUT_CONTENTINTEGRATORRECONNECT = 8;

  private static final int LAYOUT_CONTENTINTEGRATORRECONNECTSHIMMER = 9;

  private static final int LAYOUT_FRAGMENTNUBANKACCOUNT = 10;

  private static final int LAYOUT_FRAGMENTTERMSASKAGE = 11;

  private static final int LAYOUT_RECYCLERITEMBLOGARTICLE = 12;

  private static final int LAYOUT_RECYCLERITEMCHOOSEINSTITUTION = 13;

  private static final int LAYOUT_FRAGMENTINTEGRATORCREDITCARD = 14;

  private static final int LAYOUT_FRAGMENTTERMSEMAIL = 15;

  private static final int LAYOUT_RECYCLERITEMINTEGRATORAUTHENTICATION = 16;

  private static final int LAYOUT_RECYCLERITEMINTEGRATORCREDITCARD = 17;

  private static final int LAYOUT_FRAGMENTINTEGRATORAUTHENTICATIONS = 18;

  private static final int LAYOUT_FRAGMENTINTEGRATORAUTHENTICATION = 19;

  private static final int LAYOUT_FRAGMENTINTEGRATORCREDITCARDS = 20;

  private static final int LAYOUT_FRAGMENTINTEGRATORASSOCIATECATEGORY = 21;

  private static final int LAYOUT_RECYCLERITEMMARKETINGSETTINGS = 22;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  private static final HashMap<String, Integer> LAYOUT_ID_BY_TAG = new HashMap<String, Integer>(22);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_banner_coupon, LAYOUT_ACTIVITYBANNERCOUPON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_premium_feature_limit, LAYOUT_ACTIVITYPREMIUMFEATURELIMIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_integrator, LAYOUT_ACTIVITYINTEGRATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_integrator_auth_field, LAYOUT_RECYCLERITEMINTEGRATORAUTHFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_integrator_async_feature, LAYOUT_RECYCLERITEMINTEGRATORASYNCFEATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_integrator_category, LAYOUT_RECYCLERITEMINTEGRATORCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_integrator_reconnect, LAYOUT_ACTIVITYINTEGRATORRECONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_integrator_reconnect, LAYOUT_CONTENTINTEGRATORRECONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_integrator_reconnect_shimmer, LAYOUT_CONTENTINTEGRATORRECONNECTSHIMMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_nubank_account, LAYOUT_FRAGMENTNUBANKACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_terms_ask_age, LAYOUT_FRAGMENTTERMSASKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_blog_article, LAYOUT_RECYCLERITEMBLOGARTICLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_choose_institution, LAYOUT_RECYCLERITEMCHOOSEINSTITUTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_integrator_credit_card, LAYOUT_FRAGMENTINTEGRATORCREDITCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_terms_email, LAYOUT_FRAGMENTTERMSEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_integrator_authentication, LAYOUT_RECYCLERITEMINTEGRATORAUTHENTICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_integrator_creditcard, LAYOUT_RECYCLERITEMINTEGRATORCREDITCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_integrator_authentications, LAYOUT_FRAGMENTINTEGRATORAUTHENTICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_integrator_authentication, LAYOUT_FRAGMENTINTEGRATORAUTHENTICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_integrator_credit_cards, LAYOUT_FRAGMENTINTEGRATORCREDITCARDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_integrator_associate_category, LAYOUT_FRAGMENTINTEGRATORASSOCIATECATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_marketing_settings, LAYOUT_RECYCLERITEMMARKETINGSETTINGS);
    LAYOUT_ID_BY_TAG.put("layout/activity_banner_coupon_0", R.layout.activity_banner_coupon);
    LAYOUT_ID_BY_TAG.put("layout/activity_premium_feature_limit_0", R.layout.activity_premium_feature_limit);
    LAYOUT_ID_BY_TAG.put("layout/activity_integrator_0", R.layout.activity_integrator);
    LAYOUT_ID_BY_TAG.put("layout/recycler_item_integrator_auth_field_0", R.layout.recycler_item_integrator_auth_field);
    LAYOUT_ID_BY_TAG.put("layout/recycler_item_integrator_async_feature_0", R.layout.recycler_item_integrator_async_feature);
    LAYOUT_ID_BY_TAG.put("layout/recycler_item_integrator_category_0", R.layout.recycler_item_integrator_category);
    LAYOUT_ID_BY_TAG.put("layout/activity_integrator_reconnect_0", R.layout.activity_integrator_reconnect);
    LAYOUT_ID_BY_TAG.put("layout/content_integrator_reconnect_0", R.layout.content_integrator_reconnect);
    LAYOUT_ID_BY_TAG.put("layout/content_integrator_reconnect_shimmer_0", R.layout.content_integrator_reconnect_shimmer);
    LAYOUT_ID_BY_TAG.put("layout/fragment_nubank_account_0", R.layout.fragment_nubank_account);
    LAYOUT_ID_BY_TAG.put("layout/fragment_terms_ask_age_0", R.layout.fragment_terms_ask_age);
    LAYOUT_ID_BY_TAG.put("layout/recycler_item_blog_article_0", R.layout.recycler_item_blog_article);
    LAYOUT_ID_BY_TAG.put("layout/recycler_item_choose_institution_0", R.layout.recycler_item_choose_institution);
    LAYOUT_ID_BY_TAG.put("layout/fragment_integrator_credit_card_0", R.layout.fragment_integrator_credit_card);
    LAYOUT_ID_BY_TAG.put("layout/fragment_terms_email_0", R.layout.fragment_terms_email);
    LAYOUT_ID_BY_TAG.put("layout/recycler_item_integrator_authentication_0", R.layout.recycler_item_integrator_authentication);
    LAYOUT_ID_BY_TAG.put("layout/recycler_item_integrator_creditcard_0", R.layout.recycler_item_integrator_creditcard);
    LAYOUT_ID_BY_TAG.put("layout/fragment_integrator_authentications_0", R.layout.fragment_integrator_authentications);
    LAYOUT_ID_BY_TAG.put("layout/fragment_integrator_authentication_0", R.layout.fragment_integrator_authentication);
    LAYOUT_ID_BY_TAG.put("layout/fragment_integrator_credit_cards_0", R.layout.fragment_integrator_credit_cards);
    LAYOUT_ID_BY_TAG.put("layout/fragment_integrator_associate_category_0", R.layout.fragment_integrator_associate_category);
    LAYOUT_ID_BY_TAG.put("layout/recycler_item_marketing_settings_0", R.layout.recycler_item_marketing_settings);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_ACTIVITYBANNERCOUPON: {
          if ("layout/activity_banner_coupon_0".equals(tag)) {
            return new CouponBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_banner_coupon is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYPREMIUMFEATURELIMIT: {
          if ("layout/activity_premium_feature_limit_0".equals(tag)) {
            return new ProductSubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_premium_feature_limit is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYINTEGRATOR: {
          if ("layout/activity_integrator_0".equals(tag)) {
            return new FragmentAppBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_integrator is invalid. Received: " + tag);
        }
        case LAYOUT_RECYCLERITEMINTEGRATORAUTHFIELD: {
          if ("layout/recycler_item_integrator_auth_field_0".equals(tag)) {
            return new InputFieldBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_integrator_auth_field is invalid. Received: " + tag);
        }
        case LAYOUT_RECYCLERITEMINTEGRATORASYNCFEATURE: {
          if ("layout/recycler_item_integrator_async_feature_0".equals(tag)) {
            return new IntegratorAsyncFeatureItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_integrator_async_feature is invalid. Received: " + tag);
        }
        case LAYOUT_RECYCLERITEMINTEGRATORCATEGORY: {
          if ("layout/recycler_item_integrator_category_0".equals(tag)) {
            return new IntegratorCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_integrator_category is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYINTEGRATORRECONNECT: {
          if ("layout/activity_integrator_reconnect_0".equals(tag)) {
            return new IntegratorReconnectBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_integrator_reconnect is invalid. Received: " + tag);
        }
        case LAYOUT_CONTENTINTEGRATORRECONNECT: {
          if ("layout/content_integrator_reconnect_0".equals(tag)) {
            return new FieldsPanelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_integrator_reconnect is invalid. Received: " + tag);
        }
        case LAYOUT_CONTENTINTEGRATORRECONNECTSHIMMER: {
          if ("layout/content_integrator_reconnect_shimmer_0".equals(tag)) {
            return new ContinueDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_integrator_reconnect_shimmer is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTNUBANKACCOUNT: {
          if ("layout/fragment_nubank_account_0".equals(tag)) {
            return new AccountBalanceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_nubank_account is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTTERMSASKAGE: {
          if ("layout/fragment_terms_ask_age_0".equals(tag)) {
            return new AgeConfirmationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_terms_ask_age is invalid. Received: " + tag);
        }
        case LAYOUT_RECYCLERITEMBLOGARTICLE: {
          if ("layout/recycler_item_blog_article_0".equals(tag)) {
            return new BlogPostItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_blog_article is invalid. Received: " + tag);
        }
        case LAYOUT_RECYCLERITEMCHOOSEINSTITUTION: {
          if ("layout/recycler_item_choose_institution_0".equals(tag)) {
            return new ChipItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_choose_institution is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTINTEGRATORCREDITCARD: {
          if ("layout/fragment_integrator_credit_card_0".equals(tag)) {
            return new DetailItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_integrator_credit_card is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTTERMSEMAIL: {
          if ("layout/fragment_terms_email_0".equals(tag)) {
            return new FragmentTermsEmailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_terms_email is invalid. Received: " + tag);
        }
        case LAYOUT_RECYCLERITEMINTEGRATORAUTHENTICATION: {
          if ("layout/recycler_item_integrator_authentication_0".equals(tag)) {
            return new IntegratorAuthBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_integrator_authentication is invalid. Received: " + tag);
        }
        case LAYOUT_RECYCLERITEMINTEGRATORCREDITCARD: {
          if ("layout/recycler_item_integrator_creditcard_0".equals(tag)) {
            return new IntegratorObjectItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_integrator_creditcard is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTINTEGRATORAUTHENTICATIONS: {
          if ("layout/fragment_integrator_authentications_0".equals(tag)) {
            return new LoadingShimmerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_integrator_authentications is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTINTEGRATORAUTHENTICATION: {
          if ("layout/fragment_integrator_authentication_0".equals(tag)) {
            return new ProviderFieldsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_integrator_authentication is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTINTEGRATORCREDITCARDS: {
          if ("layout/fragment_integrator_credit_cards_0".equals(tag)) {
            return new ShimmerBudgetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_integrator_credit_cards is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTINTEGRATORASSOCIATECATEGORY: {
          if ("layout/fragment_integrator_associate_category_0".equals(tag)) {
            return new ShimmerContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_integrator_associate_category is invalid. Received: " + tag);
        }
        case LAYOUT_RECYCLERITEMMARKETINGSETTINGS: {
          if ("layout/recycler_item_marketing_settings_0".equals(tag)) {
            return new SwitchItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_marketing_settings is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout of this module has merge roots.
    if (views == null || views.length == 0) {
      return null;
    }
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    Integer layoutId = tag == null ? null : LAYOUT_ID_BY_TAG.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  // The bindings of this module notify their variables by number; the module mappers name theirs.
  @Override
  public String convertBrIdToString(int id) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new br.com.lanvato.subscription.DataBinderMapperImpl());
    return result;
  }
}
