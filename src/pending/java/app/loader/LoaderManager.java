package app.loader;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.LifecycleOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * 与宿主关联的 LoaderManager 抽象类。
 */
public abstract class LoaderManager {
    /**
     * 加载回调接口。
     */
    public interface LoaderCallbacks<D> {


    }

    /**
     * 为给定的宿主创建 {@link LoaderManager}，并使用宿主的 ViewModelStore。
     *
     * @param owner 宿主
     * @return A {@link LoaderManager} 实例
     */
    public static <T extends LifecycleOwner & ViewModelStoreOwner> LoaderManager create(T owner) {
        // The owner must supply both the LifecycleOwner type and a ViewModelStore, so the manager's state
        // lives in that owner's store.
        return new LoaderManagerImpl(owner, owner.getViewModelStore());
    }

    /**
     * 转储内部状态。
     *
     * @param prefix 每行输出开头添加的字符串
     * @param fd     文件描述符
     * @param writer 将要写入内部状态的PrintWriter
     * @param args   附加参数
     */
    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd,
                              PrintWriter writer, String[] args);
}
