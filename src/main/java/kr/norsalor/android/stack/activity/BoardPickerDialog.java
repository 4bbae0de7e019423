/*
 * Shows the registered boards in a dialog list and reports either the chosen board or a cancel to
 * the host activity. onCreateView fills the list from BoardRegistry.getBoards() through a
 * BoardItemAdapter and routes both item clicks and the close button back to this fragment. Each
 * path dismisses the dialog first and then notifies the activity, but only when the activity
 * implements the matching listener interface; otherwise the dialog just closes.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.BoardRegistry;
import kr.norsalor.android.stack.widget.BaseDialogFragment;
import kr.norsalor.android.stack.widget.DialogCancelListener;
import org.brironor.mission.MissionSpec;

/**
 * Dialog listing the boards from BoardRegistry. Picking one reports a MissionSpec to the host
 * activity, and closing reports a cancel.
 */
public final class BoardPickerDialog extends BaseDialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    @Override
    public void onClick(final View v) {
        // Only the close button is handled; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                Activity activity = getActivity();
                // A host that does not implement DialogCancelListener gets no notice that the
                // dialog was closed.
                if (activity instanceof DialogCancelListener) {
                    ((DialogCancelListener) activity).onDialogCancel(getDialog(), getTag());
                }
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment attaches the returned view itself.
        View root = inflater.inflate(R.layout.custom_board_dialog, container, false);
        ListView items = (ListView) root.findViewById(R.id.items);
        items.setAdapter(new BoardItemAdapter(getActivity(), BoardRegistry.getBoards()));
        items.setOnItemClickListener(this);

        View close = root.findViewById(R.id.close);
        close.setOnClickListener(this);

        return root;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // The list items are assumed to be MissionSpec, as supplied by BoardItemAdapter from
        // getBoards().
        MissionSpec item = (MissionSpec) parent.getItemAtPosition(position);
        dismiss();

        Activity activity = getActivity();
        // The picked spec is passed with the dialog and this fragment's tag, so a host that opens
        // several dialogs can tell which one answered.
        if (activity instanceof DialogResultListener) {
            ((DialogResultListener) activity).onDialogResult(getDialog(), getTag(), item);
        }
    }
}
