package cn.allenex.flowtime.mvp.view;

/**
 * Marker for the views a presenter attaches through attachView.
 */
public interface BaseView {
}
