/*
 * Wraps an AlertDialog.Builder in chainable setters and builds the real Dialog lazily, once, on
 * the first call to dismiss, setCancelable, show or isShowing. After that the setters still change
 * the builder but no longer reach the built dialog. show and dismiss act only when MainActivity
 * reports a current fragment attached to an activity that is not finishing. show always makes the
 * dialog non-cancelable.
 */
package com.prirarix.spl.start.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.prirarix.spl.start.main.MainActivity;

public class StartDialog {
    Context context;
    AlertDialog.Builder builder;
    Dialog dialog;
    
    /**
     * Fallback click handler used when a caller passes a null listener, so the button still closes
     * the dialog.
     */
    private DialogInterface.OnClickListener nullListener = new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
    
    public StartDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(this.context);
    }
    
    
    
    public StartDialog setTitle(String title){
        builder.setTitle(title);
        return this;
    }
    
    public StartDialog setIcon(int resId){
        builder.setIcon(resId);
        return this;
    }
    
    public StartDialog setView(View v) {
        builder.setView(v);
        return this;
    }
    
    public StartDialog setMessage(String message){
        builder.setMessage(message);
        return this;
    }

    /**
     * A null listener is replaced by nullListener, so callers can pass null for a button that only
     * dismisses.
     */
    public StartDialog setPositiveButton(String title, DialogInterface.OnClickListener listener) {
        if(listener == null) {
            builder.setPositiveButton(title, nullListener);
        }else{
            builder.setPositiveButton(title, listener);
        }
        return this;
    }

    public StartDialog setNegativeButton(String title, DialogInterface.OnClickListener listener) {
        if(listener == null) {
            builder.setNegativeButton(title, nullListener);
        }else{
            builder.setNegativeButton(title, listener);
        }
        return this;
    }


    /**
     * Goes through setCancelable, so this also builds the dialog from the builder as it stands
     * now.
     */
    public void setCanceledOnTouchOutside(boolean flag) {
        setCancelable(false);
    }

    /**
     * Builds the dialog first, so calling dismiss on an instance that was never shown creates one
     * from the builder and then dismisses it.
     */
    public void dismiss() {
        createDialog();
        // The getActivity() result is checked for null, so a fragment with no activity skips this.
        if (MainActivity.getCurrentFragmentContent() != null
                && MainActivity.getCurrentFragmentContent().getFragment() != null
                && MainActivity.getCurrentFragmentContent().getFragment().getActivity() != null
                && !MainActivity.getCurrentFragmentContent().getFragment().getActivity().isFinishing()) {
            dialog.dismiss();
        }
    }
    
    public void setCancelable(boolean flag) {
        createDialog();
        dialog.setCancelable(flag);
    }
    
    public void show() {
        createDialog();
        // Overrides any earlier setCancelable(true), because each show resets cancelability to
        // false.
        dialog.setCancelable(false);
        // Showing is skipped silently when the current fragment's activity is gone or finishing,
        // so show can return with nothing on screen.
        if (MainActivity.getCurrentFragmentContent() != null
                && MainActivity.getCurrentFragmentContent().getFragment() != null
                && MainActivity.getCurrentFragmentContent().getFragment().getActivity() != null
                && !MainActivity.getCurrentFragmentContent().getFragment().getActivity().isFinishing()) {
            dialog.show();
        }
    }
    
    public boolean isShowing() {
        createDialog();
        return dialog.isShowing();
    }

    /**
     * Returns null until one of the methods that call createDialog has run, unless setDialog
     * supplied one.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * A non-null dialog set here stops createDialog from building from the builder; setting null
     * lets the next call rebuild it.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Builds only once; title, message or button changes made after this point do not appear in
     * the dialog.
     */
    private void createDialog() {
        if(dialog == null) {
            dialog = builder.create();
        }
    }
}
