/*
 * A view that draws a radial-gradient background disc and, over it, a circle whose radius is a
 * fraction of half the smaller side. The inner circle's gradient comes from one of two color
 * pairs. onSizeChanged rebuilds the background shader and drops the cached gradients. setFillPart
 * then recomputes the radius and picks a gradient, which is built lazily and cached until the size
 * or its colors change. A shader choice must be made before the first update after layout, and
 * background colors before layout, because they are read only then.
 */
package com.velvatro.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class OvalDrawable extends View
{
    public OvalDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Half of the smaller side. It is also the center coordinate and the background radius, since
     * both circles are centered on it from the top-left corner.
     */
    int mBoundsSizeHalf=0;
    int mBackgroundStartColor, mBackgroundEndColor;
    int mShaderOneStartColor, mShaderOneEndColor;
    int mShaderTwoStartColor, mShaderTwoEndColor;

    enum ShaderCurrent
    {
        ONE,
        TWO
    }
    ShaderCurrent mShaderCurrent;
    float mOvalRadius;
    /**
     * The share of mBoundsSizeHalf used as the inner radius: a half size of 100 with 0.25 gives
     * 25.
     */
    float mFillPart=0f;


    Shader mShaderOne;
    Shader mShaderTwo;
    Shader mShaderOld=null;
    Paint mBackgroundPaint=new Paint();
    Paint mOvalPaint=new Paint();

    /**
     * Stored only; the background gradient is built from these on the next size change.
     */
    public void setBackgroundColor(int topColor, int botColor)
    {
        mBackgroundStartColor = topColor;
        mBackgroundEndColor = botColor;
    }

    public void setShaderOneColors(int startColor, int endColor)
    {
        mShaderOneStartColor = startColor;
        mShaderOneEndColor = endColor;
        // Clearing the cache makes the next update build a gradient with the new colors.
        mShaderOne=null;
    }

    public void setShaderTwoColors(int startColor, int endColor)
    {
        mShaderTwoStartColor = startColor;
        mShaderTwoEndColor = endColor;
        mShaderTwo=null;
    }

    public void changeToShaderOne()
    {
        // Only records the choice; the paint switches on the next setFillPart or size change.
        mShaderCurrent = ShaderCurrent.ONE;
    }

    public void changeToShaderTwo()
    {
        mShaderCurrent = ShaderCurrent.TWO;
    }

    public void setFillPart(float fillPart)
    {
        mFillPart = fillPart;
        updateOvalRadiusAndShader();
    }

    /**
     * Comparing references avoids resetting the paint when the same cached gradient is selected
     * again.
     */
    public void setOvalPaintShader(Shader shader)
    {
        if(shader!=mShaderOld) {
            mShaderOld = shader;
            mOvalPaint.setShader(shader);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        int min= (w>h)?h:w;
        // Only a change in the smaller side triggers a rebuild; a 300x200 view gives a half size
        // of 100.
        if(min!=mBoundsSizeHalf*2) {
            mBoundsSizeHalf = min/2;
            updateAfterBoundsSizeChange();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void updateAfterBoundsSizeChange()
    {
        // A zero size would mean a RadialGradient of radius 0, which throws
        // IllegalArgumentException.
        if(mBoundsSizeHalf<=0)
            return;

        mBackgroundPaint.setShader(new RadialGradient(mBoundsSizeHalf,mBoundsSizeHalf,mBoundsSizeHalf,mBackgroundStartColor,mBackgroundEndColor, Shader.TileMode.MIRROR));
        // The cached gradients were sized for the old bounds, so both are dropped.
        mShaderOne=null;
        mShaderTwo=null;
        updateOvalRadiusAndShader();
    }

    private void updateOvalRadiusAndShader()
    {
        // The radius is updated even before layout, so it stays zero until a size is known.
        mOvalRadius = mBoundsSizeHalf*mFillPart;

        if(mBoundsSizeHalf<=0)
            return;

        // mShaderCurrent must have been set by changeToShaderOne or changeToShaderTwo, because
        // switching on a null enum throws.
        switch(mShaderCurrent)
        {
            case ONE:
                if(mShaderOne==null)
                    mShaderOne = new RadialGradient(mBoundsSizeHalf,mBoundsSizeHalf,mBoundsSizeHalf,mShaderOneStartColor,mShaderOneEndColor, Shader.TileMode.MIRROR);
                setOvalPaintShader(mShaderOne);
                break;
            case TWO:
                if(mShaderTwo==null)
                    mShaderTwo = new RadialGradient(mBoundsSizeHalf,mBoundsSizeHalf,mBoundsSizeHalf,mShaderTwoStartColor,mShaderTwoEndColor, Shader.TileMode.MIRROR);
                setOvalPaintShader(mShaderTwo);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The background fills the square, and the inner circle is drawn over it with the same
        // center.
        canvas.drawCircle(mBoundsSizeHalf, mBoundsSizeHalf, mBoundsSizeHalf, mBackgroundPaint);
        canvas.drawCircle(mBoundsSizeHalf, mBoundsSizeHalf, mOvalRadius, mOvalPaint);
    }
}
