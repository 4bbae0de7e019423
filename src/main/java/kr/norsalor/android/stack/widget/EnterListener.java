package kr.norsalor.android.stack.widget;

public interface EnterListener {

    /**
     * Called when the editor's "done" action is triggered on the view.
     */
    void onEnter();
}
