/*
 * Drives the engine's text prompt through its alert dialog. The helpers read the dialog's EditText
 * and click a button, and the test checks that OK forwards the typed text, Cancel forwards
 * nothing, and the multi-line prompt opens already filled with its argument.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.robolectric.shadows.ShadowAlertDialog;
import org.junit.Test;

public class TextInputTest extends GameHarness {
    private EditText prompt() {
        assertTrue(activity.IsInputStarted());
        return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /**
     * Idles the main looper so the click's effects run before the check that the prompt has
     * closed, whichever button was pressed.
     */
    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        assertFalse(activity.IsInputStarted());
    }

    @Test
    public void okSendsTheTextAndCancelSendsNothing() {
        activity.PromptUserInput(0);
        prompt().setText("Ann");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(engine().contains("SetUserInputResult(Ann)"));
        activity.PromptUserInput(0);
        prompt().setText("Bob");
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(engine().contains("SetUserInputResult(Bob)"));
        activity.PromptUserInputMultiLine("Hello");
        EditText edit = prompt();
        assertEquals("Hello", edit.getText().toString());
        edit.append(" all");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(engine().contains("SetUserInputResult(Hello all)"));
    }
}
