package com.dordeno.vivashow.home.adapter.viewholder;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder that finds child views by id on first use and caches them in viewCache. Each
 * set*2 helper fetches its view through getView, applies a single property and returns this, so
 * calls can be chained.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id and kept for the life of the holder, so each id is searched with
     * findViewById once at most.
     */
    public SparseArray<View> viewCache;
    public View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        viewCache = new SparseArray<>();
        this.rootView = itemView;
    }
    public View getRootView(){
        return rootView;
    }

    public BaseViewHolder setOnTouchListener2(int viewId,
                                                View.OnTouchListener listener) {
        // An id that is not in the item layout gives null here, and the next call then throws
        // NullPointerException.
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public BaseViewHolder setOnClickListener2(int viewId,
                                                View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder  setLayoutParams2(int viewId, ViewGroup.LayoutParams layoutParam){
        View view = getView(viewId);
        view.setLayoutParams(layoutParam);
        return this;
    }

    public BaseViewHolder setText2(int viewId, CharSequence text){
        // getView's cast is unchecked, so passing the id of a view that is not a TextView fails
        // with ClassCastException at this assignment.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setImageResource2(int viewId, int  resId){
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseViewHolder setTextColor2(int viewId, int color ){
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder setVisibility2(int viewId, int visability){
        View view = getView(viewId);
        view.setVisibility(visability);
        return this;
    }

    public <T extends View> T  getView(int viewId) {
        View mView = viewCache.get(viewId);
        // A failed lookup stores null, and SparseArray.get cannot tell that apart from a missing
        // key, so unknown ids are searched again on every call.
        if (null == mView) {
            mView = rootView.findViewById(viewId);
            viewCache.put(viewId, mView);
        }
        return (T) mView;
    }
}
