/*
 * Shows a color swatch for one block slot and opens a color picker when it is clicked. bindData
 * stores the slot value as the data handler, paints the swatch from a ColorValue, and registers
 * the click listener only for enabled blocks. onFinishInflate looks up the swatch view during
 * inflation, before bindData uses it, so this order is required. onClick builds a picker dialog
 * whose selection listener gets this view and the current value, and shows it at the top of the
 * window.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import kr.norsalor.android.stack.mini.R;

import org.bravilor.model.Block;
import org.bravilor.model.BlockValue;
import org.bravilor.model.ColorValue;

public final class ColorEditText extends TextBlockView implements View.OnClickListener
{
	/**
	 * Swatch child with id color, assigned in onFinishInflate.
	 */
	View colorView;
	ColorChangeListener colorChangedListener;
	
	public ColorEditText(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public static final ColorEditText create(LayoutInflater inflater, ViewGroup parent, int index, Block block)
	{																									
		ColorEditText editText = (ColorEditText) inflater.inflate(R.layout.block_color_edittext, parent, false);													
		editText.bindData(index, block);
		return editText;
	}

	private void bindData(int index, Block block)
	{
		BlockValue value = block.getSlot(index);			//	해당 인덱스의 데이터블록 등록
		setDataHandler(value);
		if (value instanceof ColorValue)					// 색상 값인 경우
		{
			ColorValue colorValue = (ColorValue)value;
			// Forcing the alpha byte makes the swatch fully opaque, e.g. getRgb() 0x3366CC becomes
			// 0xFF3366CC. A value that is not a ColorValue leaves the swatch unpainted.
			colorView.setBackgroundColor(colorValue.getRgb() | 0xff000000);
		}
		
		if (block.isEnabled())				// 블록이 활성 상태인 경우에만 클릭 이벤트 처리
		{
			setOnClickListener(this);
		}
		setupView(block);
	}

	@Override
	public void onClick(View v)
	{
		// The value was stored by bindData, and the listener is given it so the picked color can
		// be applied to it.
		BlockValue value = getDataHandler();
		ColorPickerDialog colorPicker = new ColorPickerDialog(getContext());
		ColorEditTextSelectionListener listener = new ColorEditTextSelectionListener(this, value);
		colorPicker.setListener(listener);
		
		Window window = colorPicker.getWindow();   
	    WindowManager.LayoutParams wlp = window.getAttributes();

		// The dialog opens at the top of the window rather than centred.
		wlp.gravity = Gravity.TOP;
	   	window.setAttributes(wlp);
		
		colorPicker.show();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		colorView = findViewById(R.id.color);
	}

	public void setOnColorChangedListener(ColorChangeListener listener)
	{
		this.colorChangedListener = listener;		
	}
}
