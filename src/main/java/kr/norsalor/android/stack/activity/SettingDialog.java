/*
 * Shows a settings dialog with three toggles and license text, and reports the chosen values to
 * its host activity. The three boolean fields hold the settings: the setters may fill them before
 * the view exists, the check box listener updates them as the user toggles, onSaveInstanceState
 * and onCreate carry them across re-creation, and onStart pushes them into the check boxes. Only
 * the save button hands the values on, through SettingSaveListener, and only when the host
 * activity implements that interface; close and cancel just dismiss.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.widget.BaseDialogFragment;

public final class SettingDialog extends BaseDialogFragment implements OnClickListener, OnCheckedChangeListener {
	/**
	 * Collapsed license contents, made visible by the license button; assigned in onCreateView.
	 */
	private View contentsView;
	/**
	 * The check boxes stay null until onCreateView runs, which is why the setters test them before
	 * use.
	 */
	private CheckBox blockSoundCheckBox;
	private CheckBox robotSoundCheckBox;
	private CheckBox resultClipCheckBox;
	/**
	 * The current values; they outlive the views and are what the save button reports.
	 */
	private boolean blockSound;
	private boolean robotSound;
	private boolean resultClip;
	
	public SettingDialog() {
	}
	
	/**
	 * May be called before the dialog is shown: the value is stored and onStart applies it once
	 * the views exist. If the view already exists, the check box is updated too, which fires
	 * onCheckedChanged only if the state actually changes.
	 */
	public void setBlockSound(boolean blockSound) {
		this.blockSound = blockSound;
		if (blockSoundCheckBox != null) {
			blockSoundCheckBox.setChecked(blockSound);
		}
	}
	
	/**
	 * Same pattern as setBlockSound, for the robot sound toggle.
	 */
	public void setRobotSound(boolean robotSound) {
		this.robotSound = robotSound;
		if (robotSoundCheckBox != null) {
			robotSoundCheckBox.setChecked(robotSound);
		}
	}
	
	/**
	 * Same pattern as setBlockSound, for the result clip toggle.
	 */
	public void setResultClip(boolean resultClip) {
		this.resultClip = resultClip;
		if (resultClipCheckBox != null) {
			resultClipCheckBox.setChecked(resultClip);
		}
	}
	
	
	/**
	 * Keeps the fields in step with user toggles by dispatching on the view id; events from any
	 * other view are ignored. Without this, save would report the values the dialog opened with.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.block_sound:
			blockSound = isChecked;
			break;
		case R.id.robot_sound:
			robotSound = isChecked;
			break;
		case R.id.result_clip:
			resultClip = isChecked;
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches every button wired in onCreateView by its id. Close and cancel dismiss without
	 * telling the host, so toggles made in this session are not passed on.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
		case R.id.cancel: {
			dismiss();
			break;
		}
		// Dismisses first, then reports the three current field values; a host activity that does
		// not implement SettingSaveListener receives nothing.
		case R.id.save: {
			dismiss();
			Activity activity = getActivity();
			if (activity instanceof SettingSaveListener) {
				((SettingSaveListener) activity).saveSettings(blockSound, robotSound, resultClip);
			}
			break;
		}
		// A one-way switch: the license button hides itself and the contents view appears, and
		// nothing in this dialog collapses it again.
		case R.id.license: {
			v.setVisibility(View.GONE);
			contentsView.setVisibility(View.VISIBLE);
			break;
		}
		// Dismisses and opens the privacy page through an ACTION_VIEW intent, so the system
		// chooses an app to show it. This is skipped when getActivity returns null because the
		// fragment is no longer attached.
		case R.id.license_privacy: {
			dismiss();
			Activity activity = getActivity();
			if (activity != null) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.privacy-host.example/privacy/kr.norsalor.android.stack.mini")));
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Restores the fields written by onSaveInstanceState after re-creation, so the keys must match
	 * the ones used there. On a first creation the bundle is null, and the fields keep whatever
	 * the setters stored, or false.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			blockSound = savedInstanceState.getBoolean("blockSound");
			robotSound = savedInstanceState.getBoolean("robotSound");
			resultClip = savedInstanceState.getBoolean("resultClip");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Caches the check boxes and contents view for the setters, onClick and onStart, and
		// routes every toggle and button to this fragment.
		View view = inflater.inflate(R.layout.setting_dialog, container, false);
		blockSoundCheckBox = (CheckBox) view.findViewById(R.id.block_sound);
		robotSoundCheckBox = (CheckBox) view.findViewById(R.id.robot_sound);
		resultClipCheckBox = (CheckBox) view.findViewById(R.id.result_clip);
		contentsView = view.findViewById(R.id.contents);
		blockSoundCheckBox.setOnCheckedChangeListener(this);
		robotSoundCheckBox.setOnCheckedChangeListener(this);
		resultClipCheckBox.setOnCheckedChangeListener(this);
		view.findViewById(R.id.close).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.save).setOnClickListener(this);
		view.findViewById(R.id.license).setOnClickListener(this);
		view.findViewById(R.id.license_privacy).setOnClickListener(this);
		
		// The license lists are built as HTML. Each item starts with a bullet and its localized
		// name, followed by a license label, then source lines placed after a line break and
		// indented by three non-breaking spaces. Html.fromHtml turns this markup into styled text
		// for the TextView.
		String imageCalculator = getString(R.string.item_license_image_calculator);
		String imageZoo = getString(R.string.item_license_image_zoo);
		String imageEyes = getString(R.string.item_license_image_eyes);
		String imageTown = getString(R.string.item_license_image_town);
		String imageFree = getString(R.string.item_license_image_free);
		String imageAlbert = getString(R.string.item_license_image_albert);
		((TextView) view.findViewById(R.id.license_image)).setText(
				Html.fromHtml("&bull; " + imageCalculator + " Free Photo" +
						"<br/> &nbsp;&nbsp;&nbsp;www.morguefile.com/archive/display/229552" +
						"<br/>&bull; " + imageZoo + " Free Photo" +
						"<br/> &nbsp;&nbsp;&nbsp;www.morguefile.com/archive/display/23454" +
						"<br/>&bull; " + imageEyes + " Free Photo" +
						"<br/> &nbsp;&nbsp;&nbsp;www.morguefile.com/archive/display/548883" +
						"<br/>&bull; " + imageTown + " Public Domain CC0" +
						"<br/> &nbsp;&nbsp;&nbsp;pixabay.com/en/hassloch-germany-village-house-205538" +
						"<br/>&bull; " + imageFree + " Public Domain CC0" +
						"<br/> &nbsp;&nbsp;&nbsp;pixabay.com/en/building-blocks-construction-play-674828" +
						"<br/>&bull; " + imageAlbert + " Genikids" +
						"<br/> &nbsp;&nbsp;&nbsp;www.genikids.com"));
		// Sound credits use the same bullet and indent layout, with a recorder line before the
		// source line; one entry carries two source lines.
		String soundBlock = getString(R.string.item_license_sound_block);
		String soundTrash = getString(R.string.item_license_sound_trash);
		String soundHello = getString(R.string.item_license_sound_hello);
		String soundEyes = getString(R.string.item_license_sound_eyes);
		String soundRobotMove1 = getString(R.string.item_license_sound_robot_move1);
		String soundRobotMove2 = getString(R.string.item_license_sound_robot_move2);
		String soundRobotMove3 = getString(R.string.item_license_sound_robot_move3);
		String soundNumber = getString(R.string.item_license_sound_number);
		String soundSuccess = getString(R.string.item_license_sound_success);
		String soundFail1 = getString(R.string.item_license_sound_fail1);
		String soundFail2 = getString(R.string.item_license_sound_fail2);
		String soundFail3 = getString(R.string.item_license_sound_fail3);
		String soundFail4 = getString(R.string.item_license_sound_fail4);
		String soundElephant = getString(R.string.item_license_sound_elephant);
		String soundMonkey = getString(R.string.item_license_sound_monkey);
		String soundParrot = getString(R.string.item_license_sound_parrot);
		String soundLion = getString(R.string.item_license_sound_lion);
		String soundGoat = getString(R.string.item_license_sound_goat);
		String soundBear = getString(R.string.item_license_sound_bear);
		String soundPuppy = getString(R.string.item_license_sound_puppy);
		String soundPenguin = getString(R.string.item_license_sound_penguin);
		((TextView) view.findViewById(R.id.license_sound)).setText(
				Html.fromHtml("&bull; " + soundBlock + " Attribution 3.0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by Lee Harlan" +
						"<br/> &nbsp;&nbsp;&nbsp;soundbible.com/1294-Button-Click-Off.html" +
						"<br/>&bull; " + soundTrash + " Public Domain" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by Ivo" +
						"<br/> &nbsp;&nbsp;&nbsp;soundbible.com/1953-Neck-Snap.html" +
						"<br/>&bull; " + soundHello + " Attribution 3.0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by Ravi" +
						"<br/> &nbsp;&nbsp;&nbsp;soundbible.com/1931-Chipmunks-Sound.html" +
						"<br/>&bull; " + soundEyes + " Freeware" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by Tom R Fielding" +
						"<br/> &nbsp;&nbsp;&nbsp;www.flashkit.com/soundfx/Electronic/Computers/Loaded_S-Tom_R_F-8068" +
						"<br/>&bull; " + soundRobotMove1 + " Attribution 3.0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by soundwalker" +
						"<br/> &nbsp;&nbsp;&nbsp;www.freesound.org/people/soundwalker/sounds/170099" +
						"<br/>&bull; " + soundRobotMove2 + " Genikids" +
						"<br/> &nbsp;&nbsp;&nbsp;www.genikids.com" +
						"<br/>&bull; " + soundRobotMove3 + " Attribution 3.0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by user100001" +
						"<br/> &nbsp;&nbsp;&nbsp;www.freesound.org/people/user100001/sounds/198896" +
						"<br/>&bull; " + soundNumber + " Attribution 3.0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by Lee Harlan" +
						"<br/> &nbsp;&nbsp;&nbsp;soundbible.com/2008-0-9-Male-Vocalized.html" +
						"<br/>&bull; " + soundSuccess + " Attribution 3.0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by Paul Renard" +
						"<br/> &nbsp;&nbsp;&nbsp;soundbible.com/1964-Small-Crowd-Applause.html" +
						"<br/>&bull; " + soundFail1 + " Freeware" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by MissAudio" +
						"<br/> &nbsp;&nbsp;&nbsp;www.flashkit.com/soundfx/Communication/Talking_male/Ohh_no-MissAudio-2338" +
						"<br/>&bull; " + soundFail2 + " Creative Commons 0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by strummer1980" +
						"<br/> &nbsp;&nbsp;&nbsp;beta.freesound.org/people/strummer1980/sounds/52079" +
						"<br/>&bull; " + soundFail3 + " Attribution 3.0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by Dalto" +
						"<br/> &nbsp;&nbsp;&nbsp;soundbible.com/1623-Dun-Dun-Dun.html" +
						"<br/>&bull; " + soundFail4 + " Attribution 3.0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by Ned Fox" +
						"<br/> &nbsp;&nbsp;&nbsp;soundbible.com/1830-Sad-Trombone.html" +
						"<br/>&bull; " + soundElephant + " Attribution 3.0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by Lee Harlan" +
						"<br/> &nbsp;&nbsp;&nbsp;soundbible.com/1140-Elephant.html" +
						"<br/>&bull; " + soundMonkey + " Creative Commons 0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by junglesounds" +
						"<br/> &nbsp;&nbsp;&nbsp;beta.freesound.org/people/junglesounds/sounds/219816" +
						"<br/>&bull; " + soundParrot + " Creative Commons 0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by tower72" +
						"<br/> &nbsp;&nbsp;&nbsp;beta.freesound.org/people/tower72/sounds/187928" +
						"<br/>&bull; " + soundLion + " Attribution 3.0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by Lee Harlan" +
						"<br/> &nbsp;&nbsp;&nbsp;soundbible.com/1483-Lion-Growling.html" +
						"<br/> &nbsp;&nbsp;&nbsp;soundbible.com/1415-Growling-Lion.html" +
						"<br/>&bull; " + soundGoat + " Attribution 3.0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by fieldtaper" +
						"<br/> &nbsp;&nbsp;&nbsp;beta.freesound.org/people/fieldtaper/sounds/57794" +
						"<br/>&bull; " + soundBear + " Sampling+" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by bubbleman220" +
						"<br/> &nbsp;&nbsp;&nbsp;beta.freesound.org/people/bubbleman220/sounds/70333" +
						"<br/>&bull; " + soundPuppy + " Attribution 3.0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by Dx4" +
						"<br/> &nbsp;&nbsp;&nbsp;soundbible.com/1499-Dogs-Barking.html" +
						"<br/>&bull; " + soundPenguin + " Attribution 3.0" +
						"<br/> &nbsp;&nbsp;&nbsp;Recorded by audiobitz" +
						"<br/> &nbsp;&nbsp;&nbsp;beta.freesound.org/people/audiobitz/sounds/111079"));
		// Open source notices follow the same bullet and indent layout.
		String openSourceAndroid = getString(R.string.item_license_open_source_android);
		String openSourceQuickAction = getString(R.string.item_license_open_source_quick_action);
		String openSourceMultiPartForm = getString(R.string.item_license_open_source_multi_part_form);
		((TextView) view.findViewById(R.id.license_open_source)).setText(
				Html.fromHtml("&bull; " + openSourceAndroid + " Apache License" +
						"<br/> &nbsp;&nbsp;&nbsp;www.apache.org/licenses/LICENSE-2.0" +
						"<br/>&bull; " + openSourceQuickAction + " Karl J. M. D" +
						"<br/> &nbsp;&nbsp;&nbsp;github.com/karljmd" +
						"<br/>&bull; " + openSourceMultiPartForm + " Sun Microsystems, Inc." +
						"<br/> &nbsp;&nbsp;&nbsp;forums.sun.com/thread.jspa?threadID=451245&forumID=31"));
		return view;
	}

	/**
	 * Stores the three fields under the same keys that onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("blockSound", blockSound);
		outState.putBoolean("robotSound", robotSound);
		outState.putBoolean("resultClip", resultClip);
	}

	/**
	 * Runs after onCreateView, so the check boxes exist here. Pushing the fields in at this point
	 * makes the fields decide what is shown. setChecked fires onCheckedChanged only when the state
	 * changes, and that callback then writes the same value back.
	 */
	@Override
	public void onStart() {
		super.onStart();
		blockSoundCheckBox.setChecked(blockSound);
		robotSoundCheckBox.setChecked(robotSound);
		resultClipCheckBox.setChecked(resultClip);
	}
	
}
