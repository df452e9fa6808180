// Stand-in for FlycoTabLayout (not served here): a small own tab bar that switches tabs (and
// their fragments) and reports the tab picked.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;

/** Equal-width tabs of icon and title, each with a hidden badge; a tap selects a tab. */
public class CommonTabLayout extends FrameLayout {
    /**
     * Fixed colors; the library reads them from its tl_textSelectColor and tl_textUnselectColor
     * attributes, which this stub ignores.
     */
    private static final int TEXT_SELECT_COLOR = 0xFF333333;
    private static final int TEXT_UNSELECT_COLOR = 0xFF999999;

    /** Switches fragments with the tab when set (anything with a selectFragment(int) method). */
    public Object mFragmentChangeManager;

    private final LinearLayout tabsContainer;
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<RelativeLayout> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        // A null or empty list gives an empty bar here, while the library's setTabData throws
        // IllegalStateException for it.
        tabEntities.clear();
        if (tabEntitys != null) {
            tabEntities.addAll(tabEntitys);
        }
        tabsContainer.removeAllViews();
        tabs.clear();
        for (int i = 0; i < tabEntities.size(); i++) {
            tabs.add(createTab(i));
        }
        currentTab = Math.max(0, Math.min(currentTab, tabEntities.size() - 1));
        updateTabs();
    }

    /** Also shows the fragment of the selected tab in the container, hiding the others. */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId,
                           ArrayList<Fragment> fragments) {
        this.fragmentManager = fa.getSupportFragmentManager();
        this.fragments = fragments;
        FragmentTransaction t = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            t.add(containerViewId, fragment);
            t.hide(fragment);
        }
        t.commit();
        setTabData(tabEntitys);
        showFragment();
    }

    private RelativeLayout createTab(final int position) {
        Context context = getContext();
        RelativeLayout tab = new RelativeLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setId(View.generateViewId());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        content.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(context);
        title.setText(tabEntities.get(position).getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(content, contentLp);
        MsgView msg = new MsgView(context);
        msg.setVisibility(View.GONE);
        RelativeLayout.LayoutParams msgLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgLp.addRule(RelativeLayout.RIGHT_OF, content.getId());
        msgLp.addRule(RelativeLayout.ALIGN_TOP, content.getId());
        tab.addView(msg, msgLp);
        tab.setTag(new View[]{icon, title, msg});
        tab.setOnClickListener(v -> {
            if (currentTab != position) {
                setCurrentTab(position);
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            } else if (listener != null) {
                listener.onTabReselect(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return tab;
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            View[] parts = (View[]) tabs.get(i).getTag();
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabEntities.get(i);
            int iconRes = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            parts[0].setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
            if (iconRes != 0) {
                ((ImageView) parts[0]).setImageResource(iconRes);
            }
            ((TextView) parts[1]).setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            tabs.get(i).setSelected(selected);
        }
    }

    private void showFragment() {
        if (fragmentManager != null && fragments != null) {
            FragmentTransaction t = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == currentTab) {
                    t.show(fragments.get(i));
                } else {
                    t.hide(fragments.get(i));
                }
            }
            t.commit();
        }
        if (mFragmentChangeManager != null) {
            try {
                // Found by reflection under the name selectFragment; in the library the field is a
                // FragmentChangeManager whose setFragments(int) is called directly.
                mFragmentChangeManager.getClass().getMethod("selectFragment", int.class)
                        .invoke(mFragmentChangeManager, currentTab);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("fragment switcher has no selectFragment(int)", e);
            }
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Selects the tab (and its fragment) without telling the listener. */
    public void setCurrentTab(int currentTab) {
        if (currentTab < 0 || currentTab >= tabs.size()) {
            return;
        }
        this.currentTab = currentTab;
        updateTabs();
        showFragment();
    }

    /** The badge of the tab, or null for a position without a tab. */
    public MsgView getMsgView(int position) {
        // An out-of-range position gives null here, so the show, hide and margin calls do nothing;
        // the library instead moves a too-large position to the last tab.
        if (position < 0 || position >= tabs.size()) {
            return null;
        }
        return (MsgView) ((View[]) tabs.get(position).getTag())[2];
    }

    /** Shifts the badge from the top-right corner of the tab's content, in dp. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        MsgView msg = getMsgView(position);
        if (msg == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msg.getLayoutParams();
        lp.leftMargin = dp(leftPadding);
        lp.topMargin = -dp(bottomPadding);
        msg.setLayoutParams(lp);
    }

    public void showDot(int position) {
        MsgView msg = getMsgView(position);
        if (msg != null) {
            // Only clears the text, so the badge keeps its text-sized height instead of the
            // library's small fixed-size dot.
            msg.setText("");
            msg.setVisibility(View.VISIBLE);
        }
    }

    public void showMsg(int position, int num) {
        MsgView msg = getMsgView(position);
        if (msg != null) {
            // A count of 0 or less shows as that number here, while the library turns it into a
            // plain dot; the badge is also not resized by digit count as the library does.
            msg.setText(num > 99 ? "99+" : String.valueOf(num));
            msg.setVisibility(View.VISIBLE);
        }
    }

    public void hideMsg(int position) {
        MsgView msg = getMsgView(position);
        if (msg != null) {
            msg.setVisibility(View.GONE);
        }
    }
}
