/*
 * A clickable text span holding the tapped string and a context, drawn without the underline
 * ClickableSpan normally adds.
 */
package com.zalveza.android.views.customes;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyClickableSpan extends ClickableSpan
{
    private String clicked;
    private Context context;
    public MyClickableSpan(String clicked_string, Context context)
    {
        super();
        this.clicked = clicked_string;
        this.context = context;
    }
    @Override
    public void onClick(View textView)
    {
        Bundle bundle = new Bundle();
        bundle.putString("key_string", clicked);
    }
    @Override
    public void updateDrawState(TextPaint ds)
    {
        // Because super is not called, the link color is not applied either, so the text keeps its
        // normal paint.
        ds.setUnderlineText(false);
    }
}
