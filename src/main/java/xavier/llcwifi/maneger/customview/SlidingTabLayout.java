/*
 * Makes one centred white TextView tab for each adapter page when setViewPager is called, and
 * draws a coloured bar under the tab of the current page. A tap on a tab moves the pager, and the
 * pager's page-selected callback invalidates the strip so that onDraw moves the bar.
 * setDistributeEvenly must come before setViewPager, because tab widths are fixed when the tabs
 * are made.
 */
package xavier.llcwifi.maneger.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of one tab a page, titled from the pager's adapter. A tap on a tab selects its page, and
 * the current tab is underlined in the colour that the TabColorizer gives.
 */
public class SlidingTabLayout extends LinearLayout {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Height of the bar in raw pixels rather than dp, so it looks thinner on denser screens.
     */
    private static final int INDICATOR_HEIGHT = 6;
    private final Paint indicatorPaint = new Paint();
    private boolean distributeEvenly;
    private TabColorizer tabColorizer;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; without this line the indicator would never be
        // drawn.
        setWillNotDraw(false);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Clearing first keeps a repeated call from adding a second set of tabs.
        removeAllViews();
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 splits the width equally: two tabs on a 480-pixel strip
            // get 240 each.
            LayoutParams params = distributeEvenly
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tab, params);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager and a colorizer are set and tabs exist.
        if (viewPager == null || tabColorizer == null || getChildCount() == 0) {
            return;
        }
        int position = viewPager.getCurrentItem();
        // The child index equals the page index because the tabs were added in page order.
        View tab = getChildAt(position);
        indicatorPaint.setColor(tabColorizer.getIndicatorColor(position));
        // The bar spans the tab's left to right edge along the bottom: on a 48-pixel-high strip it
        // covers y 42 to 48.
        canvas.drawRect(tab.getLeft(), getHeight() - INDICATOR_HEIGHT, tab.getRight(), getHeight(), indicatorPaint);
    }
}
