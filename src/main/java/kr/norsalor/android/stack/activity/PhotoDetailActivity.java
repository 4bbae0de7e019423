/*
 * Shows one image file, whose path comes from the intent's "path" extra, loaded through
 * ImageLoader, and shares it through a chooser as an image/png stream with a file Uri. A missing
 * extra finishes the activity before any view is set up.
 */
package kr.norsalor.android.stack.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import kr.norsalor.android.stack.helper.ImageLoader;
import kr.norsalor.android.stack.mini.R;

public final class PhotoDetailActivity extends BaseStackActivity implements View.OnClickListener {

    private String path;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.share:
                // onCreate finishes when the path is missing, so path is set whenever the share
                // button has a listener; the check only guards the null case.
                if (path == null) {
                    break;
                }
                Uri uri = Uri.fromFile(new File(path));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, getText(R.string.button_share)));
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_detail);

        Intent intent = getIntent();
        String filePath = intent != null ? intent.getStringExtra("path") : null;
        if (filePath == null) {
            finish();
            return;
        }

        path = filePath;

        ImageView image = (ImageView) findViewById(R.id.image);
        findViewById(R.id.share).setOnClickListener(this);

        // The original filePath is used here, the same value that was stored in path above.
        new ImageLoader(this).displayImage(image, filePath);
    }
}
