/*
 * Data-binding mapper for a module that declares no binding layouts of its own.
 * collectDependencies passes lookups on to the base-adapters mapper. Because viewTypes is empty,
 * both getDataBinder overloads return null for any id.
 */
package br.com.lanvato.network;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Created with capacity 0 and never filled, so get returns 0 for every id and the first test
     * in each getDataBinder is always true.
     */
    private static final SparseIntArray viewTypes = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        // The only dependency listed, so binding lookups this module cannot answer go to the
        // androidx base-adapters mapper.
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int i) {
        if (viewTypes.get(i) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] viewArr, int i) {
        // The null and length checks come first so that viewArr[0] is only read when the array has
        // at least one element.
        if (viewArr == null || viewArr.length == 0 || viewTypes.get(i) <= 0 || viewArr[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    // This module declares no binding layouts.
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Returns null for every id, since no binding ids are mapped here.
        return null;
    }
}
