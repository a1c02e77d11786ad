/*
 * Click handler for the fragment's write area; it opens an empty message dialog through
 * openMessageDialog.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.view.View;

class ShortMessageFragment$WriteClickListener
    implements View.OnClickListener
{

    final ShortMessageFragment fragment;

    ShortMessageFragment$WriteClickListener(ShortMessageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.openMessageDialog();
    }

}
