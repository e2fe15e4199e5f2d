/*
 * Click handler for the exit button: it dismisses the dialog, then finishes the activity held in
 * the static full.instance, not the stored one.
 */
package net.brironix.app.greedypigs.xmas;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener
{
   final full activity;

   ExitDialogListener(final full activity) {
       super();
       this.activity = activity;
   }

   @Override
   public final void onClick(final DialogInterface dialogInterface, final int which) {
       dialogInterface.dismiss();
       full.instance.finish();
   }
}
