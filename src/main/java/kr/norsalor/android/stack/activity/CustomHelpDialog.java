/*
 * Shows a help dialog whose only behavior is closing. Both close controls in the inflated layout
 * are routed to onClick, which dismisses the dialog.
 */
package kr.norsalor.android.stack.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.widget.BaseDialogFragment;

public final class CustomHelpDialog extends BaseDialogFragment implements OnClickListener {
	
	public CustomHelpDialog() {
	}

	@Override
	public void onClick(View v) {
		// Either close control dismisses the dialog; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.close:
		case R.id.close2: {
			dismiss();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_help_dialog, container, false);
		view.findViewById(R.id.close).setOnClickListener(this);
		view.findViewById(R.id.close2).setOnClickListener(this);
		return view;
	}
	
}
