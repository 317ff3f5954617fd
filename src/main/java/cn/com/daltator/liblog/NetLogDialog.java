/*
 * Shows a title-less dialog whose single text view is filled, when the view is created, with
 * whatever NetLogUtils.getCurrentLog returns for the argument 10.
 */
package cn.com.daltator.liblog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class NetLogDialog extends DialogFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The title feature has to be requested before the dialog's content is set, which is why
        // it happens here at the start of onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View main = inflater.inflate(R.layout.dialog,null);
        TextView tv=  (TextView) main.findViewById(R.id.tv_log);
        tv.setText(NetLogUtils.getCurrentLog(10));
        return main;
    }


}
