/*
 * Builds the text shown for an eyes help stage from string resources. Each subclass supplies a
 * title id and a description id, and this class turns them into strings.
 */
package org.a.b.a.a.help;

import android.content.Context;
import android.content.res.Resources;

import kr.norsalor.android.stack.mini.R;

public abstract class
        EyesStage
        extends Stage
        implements RunnableStage
{
    protected
    EyesStage(
            final Context context,
            final int stageNumber
    )
    {
        super( context, stageNumber );
    }


    public abstract
    int
    getTitleResId();

    @Override
    public
    String
    getTitle(
            final Resources resources
    )
    {
        // The help-stage string is formatted with the value of getStageNumber(). A single space
        // and the subclass's own title text follow it.
        return resources.getString( R.string.title_help_stage, getStageNumber()
        ) + " " + resources.getString( getTitleResId() );
    }


    public abstract
    int
    getDescriptionResId();


    @Override
    public
    String
    getDescription(
            final Resources resources
    )
    {
        return resources.getString( getDescriptionResId() );
    }
}
