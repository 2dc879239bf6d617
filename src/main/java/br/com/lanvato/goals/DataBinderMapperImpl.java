/*
 * Registers this module with Android data binding without generating any bindings of its own.
 * collectDependencies hands the framework four other mappers to consult, and both getDataBinder
 * overloads end in null. tagRequiredViews is never filled, so its lookups return 0 and the tag
 * checks are skipped.
 */
package br.com.lanvato.goals;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray tagRequiredViews = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(4);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new br.com.lanvato.calculator.DataBinderMapperImpl());
    mappers.add(new br.com.lanvato.core.DataBinderMapperImpl());
    mappers.add(new br.com.lanvato.rate.DataBinderMapperImpl());
    return mappers;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so with the empty table this branch is never
    // entered.
    if(tagRequiredViews.get(layoutId) > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
    // Null or empty input returns here, before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int requiredViewId = tagRequiredViews.get(layoutId);
    if(requiredViewId <= 0) {
      return null;
    }
    if(views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }
}
