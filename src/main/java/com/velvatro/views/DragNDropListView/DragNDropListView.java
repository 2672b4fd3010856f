package com.velvatro.views.DragNDropListView;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

public class DragNDropListView extends ListView {

    /** The value of the position of the original item being drag */
    int mPositionStart;
    
    /** The value of the position the original item will be inserted into */
    int mPositionEnd;
    
    /** The value of the current position of the view being drag */
    int mPositionCurrent;
    
    /** The value of the drag input */
    boolean mDragMode;

    /** The value of the drag offset */
    int mDragPointOffset;
    
    /** The listener of the drag and drop event */
    DragListener mDragMoveListener;

    public DragNDropListView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        
        // Every gesture starts with ACTION_DOWN, so events from then until the drag ends are
        // handled here instead of by ListView.
        if (action == MotionEvent.ACTION_DOWN)
            mDragMode = true;
        
        if (!mDragMode)
            result = super.onTouchEvent(ev);
        else {
            // pointToPosition gives INVALID_POSITION over no row; down and move events there are
            // ignored.
            final int position = pointToPosition(x, y);
            switch (action){
            case MotionEvent.ACTION_DOWN :
                if (position != INVALID_POSITION)
                    dragStart(position);
                else
                    mPositionCurrent = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_MOVE :
                if (mDragMode && (position != INVALID_POSITION) && (mPositionCurrent != INVALID_POSITION))
                    dragMove(position);
                break;
            // Any other action ends the drag: ACTION_UP, ACTION_CANCEL, and second-finger events,
            // whose getAction() value carries a pointer index.
            default :
                mDragMode = false;
                // The listener is called without a null check, so setDragListener must run before
                // the first touch.
                mDragMoveListener.onDragStop();
                invalidateViews();
                break;               
            }
         }
        
        return result;
    }
    
    private void dragStart(int position) {
        mDragMode = true;
        mPositionCurrent = position;
        mDragMoveListener.onDragStart(mPositionCurrent);
        invalidateViews();        
    }
    
    /**
     * Notifies only when the finger enters a different row, keeping mPositionCurrent on the row
     * the adapter last swapped to.
     */
    private void dragMove(int position){
        // Compare the previous position and the current position of the
        // recently dragged item
        if (mPositionCurrent != position){
            // Notify the listener of the move
            mDragMoveListener.onDragMove(mPositionCurrent, position);
            // Updates the current recently drag item's position
            mPositionCurrent = position;
            // Force the view to be redraw
            invalidateViews();            
        }
    }

    /**
     * Defines how the event of drag and drop are handled.
     */
    public interface DragListener {
        public abstract void onDragMove(int positionPrevious, int positionCurrent);
        public abstract void onDragStart(int position);
        public abstract void onDragStop();
    }
    
    /**
     * Allow the adapter to get the drag event
     * @param l   The implemented DragListener interface
     */
    public void setDragListener(DragListener l){
        mDragMoveListener = l;
    }

}
