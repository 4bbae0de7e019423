/*
 * Holds the color input of a block slot. create inflates the slot layout, then creates a
 * ColorEditText bound to the block's slot at the given index. That view is handed to
 * setupEditButton, and setBlockData records the block and index. The slot refuses every drag
 * event.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.mini.R;

import org.bravilor.model.Block;

public final class ColorDataInputView extends BlockSlot
{
	public ColorDataInputView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public static final ColorDataInputView create(LayoutInflater inflater, ViewGroup parent, int index, Block block)
	{
		ColorDataInputView slot = (ColorDataInputView) inflater.inflate(R.layout.block_input_color, parent, false);		// ColorDataInputView 컨트롤을 생성
		slot.createDataBlockView(inflater, index, block);
		return slot;																				//	객체 반환
	}
	
	private void createDataBlockView(LayoutInflater inflater, int index, Block block)
	{
		// The edit view binds itself to the slot value while it is being created, so it already
		// shows the current color when it is attached.
		ColorEditText colorEditText = ColorEditText.create(inflater, this, index, block);
		setupEditButton(colorEditText);
		// Records which block slot this input edits, using the same index as the edit view.
		setBlockData(index, block);
	}	

	/**
	 * 컨트롤에 드래그 이벤트를 전달할 지 여부를 반환 (드래그 이벤트를 지원하지 않음) 
	 */
	@Override
	public boolean acceptsDrag(DragEvent dragEvent)
	{
		return false;
	}
}
