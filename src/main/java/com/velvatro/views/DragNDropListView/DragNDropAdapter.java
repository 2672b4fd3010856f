/*
 * Shows an array of texts in an order the drag list view can change. mIds maps each displayed row
 * to an index into mTexts, and the drag callbacks rearrange only that mapping, never the texts.
 * The list view calls onDragStart, then onDragMove for each row change, then onDragStop. The
 * adapter records the dragged row so getView can draw it bold.
 */
package com.velvatro.views.DragNDropListView;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class DragNDropAdapter extends BaseAdapter implements DragNDropListView.DragListener{

    class ViewHolder {
        TextView text;        
    }

    /** The resource id of the layout view */
    private int mResLayout;
    /** The resource id of the text view in the layout to fill */
    private int mResView;

    /** The list of item's ***SOURCES*** (and not positions!) */
    private int[] mIds;
    /** The list of names */
    private CharSequence[] mTexts;

    /** The inflater used to inflate a new view */
    private LayoutInflater mInflater;

    /** The position of the dragged view (for drawing purpose) */
    private int mDraggedPosition = -1;

    public DragNDropAdapter(Context context, CharSequence[] texts, int[] ids, int resLayout, int resView) {
        mIds = ids;
        mTexts = texts;
        mResLayout = resLayout;
        mResView = resView;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return mTexts.length;
    }

    @Override
    public String getItem(int position) {
        return (String) mTexts[mIds[position]];
    }

    @Override
    public long getItemId(int position) {
        return mIds[position];
    }

    /**
     * Returns the live mapping, so after a drag it gives the new order of text indices.
     */
    public int[] getIds() {
        return mIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mResLayout, null);

            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(mResView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(mTexts[mIds[position]]);

        if (position == mDraggedPosition) {
            holder.text.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.text.setTypeface(Typeface.DEFAULT);
        }

        return convertView;
    }

    @Override
    public void onDragMove(int positionPrevious, int positionCurrent) {
        // Swaps the two rows' entries so the dragged text follows the finger; e.g. mIds {0,1,2}
        // with a move from row 0 to row 1 becomes {1,0,2}, and row 1 now shows mTexts[0] in bold.
        int i = mIds[positionCurrent];
        mIds[positionCurrent] = mIds[positionPrevious];
        mIds[positionPrevious] = i;
        mDraggedPosition = positionCurrent;
    }

    @Override
    public void onDragStart(int position) {
        mDraggedPosition = position;
    }

    @Override
    public void onDragStop() {
        // -1 matches no row, so getView draws every row in the default typeface again.
        mDraggedPosition = -1;

    }
}
