package com.fenvimex.lasvegaslife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

/**
 * Shows a text box for the player when run on the UI thread. Type 0 takes one line, type 1 several
 * lines holding the message to edit. OK hands the text to native code; Cancel or Back gives no
 * result. Either way the input is no longer started.
 */
public class UserInputPrompt implements Runnable
{
    private static volatile boolean s_bInputStarted = false;
    private final int m_nType;
    private final GameActivity m_cActivity;
    private String m_szMessage = "";

    public UserInputPrompt(int nType, GameActivity cActivity)
    {
        m_nType = nType;
        m_cActivity = cActivity;
    }

    public void setMessage(String szMessage)
    {
        m_szMessage = szMessage;
    }

    public static void setInputStarted(boolean bStarted)
    {
        s_bInputStarted = bStarted;
    }

    public static boolean isInputStarted()
    {
        return s_bInputStarted;
    }

    public void run()
    {
        Log.d("Fenvimex", "(input)UserInputPrompt type " + m_nType);
        setInputStarted(true);
        final EditText cEdit = new EditText(m_cActivity);
        cEdit.setSingleLine(m_nType == 0);
        if(m_nType == 1)
        {
            cEdit.setMinLines(3);
        }
        cEdit.setText(m_szMessage);
        AlertDialog.Builder cBuilder = new AlertDialog.Builder(m_cActivity);
        cBuilder.setView(cEdit);
        cBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton)
            {
                GameActivity.SetUserInputResult(cEdit.getText().toString());
                setInputStarted(false);
            }
        });
        cBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton)
            {
                setInputStarted(false);
            }
        });
        cBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog)
            {
                setInputStarted(false);
            }
        });
        cBuilder.show();
    }
}
