package cn.allenex.flowtime.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allenex.flowtime.ui.activity.WebActivity;
import cn.allenex.flowtimezh.R;

/**
 * "About this report" block of a report page, with android:text as its description and a
 * learn-more link that opens learnMoreUrl in the web page; the link is hidden while no URL is set.
 */
public class ReportAboutView extends LinearLayout {

    private final TextView learnMoreView;
    private String learnMoreUrl;

    public ReportAboutView(Context context) {
        this(context, null);
    }

    public ReportAboutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportAboutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        android.content.res.TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence description = typedArray.getText(0);
        typedArray.recycle();
        TextView descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.parseColor("#878894"));
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        descriptionView.setText(description);
        descriptionView.setVisibility(description == null ? GONE : VISIBLE);
        addView(descriptionView);
        learnMoreView = new TextView(context);
        learnMoreView.setTextColor(Color.parseColor("#5E75F2"));
        learnMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        learnMoreView.setText(R.string.report_about_learn_more);
        learnMoreView.setVisibility(GONE);
        learnMoreView.setOnClickListener(v -> {
            if (learnMoreUrl != null && !learnMoreUrl.isEmpty()) {
                getContext().startActivity(new Intent(getContext(), WebActivity.class)
                        .putExtra("webTitle", learnMoreView.getText().toString())
                        .putExtra("url", learnMoreUrl));
            }
        });
        addView(learnMoreView);
    }

    public String getLearnMoreUrl() {
        return learnMoreUrl;
    }

    public void setLearnMoreUrl(String learnMoreUrl) {
        this.learnMoreUrl = learnMoreUrl;
        learnMoreView.setVisibility(learnMoreUrl == null || learnMoreUrl.isEmpty() ? GONE : VISIBLE);
    }
}
