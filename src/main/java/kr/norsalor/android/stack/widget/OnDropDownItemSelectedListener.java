package kr.norsalor.android.stack.widget;

/**
 * DropDownButton 아래쪽의 DropDownPopup에서 선택이 발생할 경우 넘어오는 event를 처리하는 listener
 *
 **/
public interface OnDropDownItemSelectedListener {
    /**
     * Called with the button that owns the popup and the selected item index.
     */
    public void onItemSelected(DropDownButton dropDownButton, int position);
}
