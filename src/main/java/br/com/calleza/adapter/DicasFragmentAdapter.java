/*
 * Supplies four pager pages: a feed, a featured list, blog posts and a more-options page, with the
 * tab icons in imageResId. createItem builds a new fragment for each position and keeps the latest
 * instance of each kind, which the getters return. setScrollY must be called before pages are
 * created: a positive value gives each new fragment ARG_INITIAL_POSITION set to 1. setCount limits
 * the number of pages.
 */
package br.com.calleza.adapter;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.galdator.controller.R;
import br.com.galdator.fragments.FeaturedFragment;
import br.com.galdator.fragments.FeedFragment;
import br.com.galdator.fragments.MaisOpcoesFragment;
import br.com.galdator.fragments.PostBlogFragment;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

public class DicasFragmentAdapter extends CacheFragmentStatePagerAdapter {

    protected static String[] CATEGORIAS;
    private int[] imageResId = {
                    R.drawable.ic_social_home,
                    R.drawable.ic_social_featured,
                    R.drawable.ic_social_artigos,
                    R.drawable.ic_social_menu
    };

    /**
     * mCount starts at imageResId.length, which is 4.
     */
    private int mScrollY, mCount;
    private Context mContext;
    FeedFragment currentFeedFragment;
    FeaturedFragment currentFeaturedFragment;
    MaisOpcoesFragment maisOpcoesFragment;
    PostBlogFragment postBlogFragment;
    
    public DicasFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        mCount = imageResId.length;
        mContext = context;
    }

    public void setScrollY(int scrollY) {
        mScrollY = scrollY;
    }

    @Override
    protected Fragment createItem(int position) {
        
    	Fragment fragment = null;   	
    	
    	// Position 0 is the feed, 1 featured, 2 blog posts, and 3 or higher the more-options page.
    	if (position == 0) {
    		currentFeedFragment = FeedFragment.newInstance();  
    		// mScrollY is read only here, so fragments created earlier keep the arguments they got
    		// then.
    		if (mScrollY > 0) {
    			Bundle args = new Bundle();
    			args.putInt("ARG_INITIAL_POSITION", 1);
    			currentFeedFragment.setArguments(args);
    		}
			fragment = currentFeedFragment;
		}
    	else if (position == 1) {
    		currentFeaturedFragment = FeaturedFragment.newInstance();
    		if (mScrollY > 0) {
    			Bundle args = new Bundle();
    			args.putInt("ARG_INITIAL_POSITION", 1);
    			currentFeaturedFragment.setArguments(args);
    		}
    		fragment = currentFeaturedFragment;
		} 
    	else if (position == 2) {
    		postBlogFragment = new PostBlogFragment(); 
    		if (mScrollY > 0) {
    			Bundle args = new Bundle();
    			args.putInt("ARG_INITIAL_POSITION", 1);
    			postBlogFragment.setArguments(args);
    		}
    		fragment = postBlogFragment;
    	}
    	else {
    		maisOpcoesFragment = MaisOpcoesFragment.newInstance();    
    		if (mScrollY > 0) {
    			Bundle args = new Bundle();
    			args.putInt("ARG_INITIAL_POSITION", 1);
    			maisOpcoesFragment.setArguments(args);
    		}
    		fragment = maisOpcoesFragment;
    	}    	
    	
        return fragment;
    }

    @Override
    public int getCount() {
        return this.mCount;
    }

    /**
     * Every title is empty; the tab icons come from getDrawableId.
     */
    @Override
    public CharSequence getPageTitle(int position) {
    	return "";
    }

    /**
     * Values outside 1 to 10 are ignored without notice; note that imageResId has entries only for
     * positions 0 to 3.
     */
    public void setCount(int count) {
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

    public int getDrawableId(int position) {
        return imageResId[position];
    }

	/**
	 * Returns the feed fragment created most recently, or null before position 0 has been created.
	 */
	public FeedFragment getCurrentFeedFragment() {
		return currentFeedFragment;
	}
	
	public PostBlogFragment getPostBlogFragment() {
		return postBlogFragment;
	}
}
