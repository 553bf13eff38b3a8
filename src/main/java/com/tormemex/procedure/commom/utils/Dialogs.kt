package com.tormemex.procedure.commom.utils

import android.app.AlertDialog
import android.content.Context

/** A message with one button; the caller closes the dialog in [onConfirm]. */
fun showDialog(context: Context, message: String, onConfirm: (AlertDialog) -> Unit): AlertDialog {
    val dialog = AlertDialog.Builder(context).setMessage(message).setCancelable(false)
        .setPositiveButton("确定", null).create()
    dialog.setOnShowListener { dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { onConfirm(dialog) } }
    dialog.show()
    return dialog
}

/** A question with confirm and cancel; the caller closes the dialog in [onConfirm]. */
fun showConfirmDialog(context: Context, message: String, onConfirm: (AlertDialog) -> Unit): AlertDialog {
    val dialog = AlertDialog.Builder(context).setMessage(message)
        .setPositiveButton("确定", null).setNegativeButton("取消") { d, _ -> d.dismiss() }.create()
    dialog.setOnShowListener { dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { onConfirm(dialog) } }
    dialog.show()
    return dialog
}
