package ui.adapter;

/**
 * 拖动排序监听(BaseItemAdapter.dragListener)，由ItemDragAndSwipeCallback按顺序回调
 */
public interface OrderChangeListener {

    //开始拖动
    void onDragStarted();

    //拖动中交换了位置
    void onDragMoving();

    //拖动结束，新顺序已在adapter的data中
    void onDragEnded();
}
