package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for Luban's compression callback (top.zibin.luban), see Luban.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
