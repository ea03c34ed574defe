package com.base.basic.listener;

import com.daldaren.basicres.listener.OnDialogButtonClick;

/** A dialog button's listener, as BasicDialog takes it. */
public interface OnDialogButtonClickListener extends OnDialogButtonClick {
}
