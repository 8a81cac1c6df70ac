/*
 * Renders MailBoxDataSM messages as MailBoxItemView rows. getView reuses a recycled row when
 * offered and binds the message at that position on every call.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.MailBoxItemView;
import com.ixtaro.tennis.nb.sm.MailBoxDataSM;

import java.util.ArrayList;

public class MailBoxAdapter extends BaseAdapter
{
    /**
     * Replaced by the caller's list in the constructor, so the two share elements.
     */
    private ArrayList<MailBoxDataSM> mailBoxDataSMs = new ArrayList<MailBoxDataSM>();
    private Context context;

    public MailBoxAdapter(Context context, ArrayList<MailBoxDataSM> mailBoxDataSMs)
    {
        this.context = context;
        this.mailBoxDataSMs = mailBoxDataSMs;
    }

    @Override
    public int getCount()
    {
        return mailBoxDataSMs.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mailBoxDataSMs.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The element is read only after a view is ready and is bound every time, so recycled rows
        // always show current data.
        if(convertView == null)
        {
            convertView = new MailBoxItemView(context);
        }
        ((MailBoxItemView)convertView).bind(mailBoxDataSMs.get(position));

        return convertView;
    }
}
