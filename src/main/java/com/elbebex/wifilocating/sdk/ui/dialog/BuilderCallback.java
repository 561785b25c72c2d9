package com.elbebex.wifilocating.sdk.ui.dialog;

/**
 * Forwards each button callback to the matching listener stored in the builder, passing the dialog
 * and a which value of 0, 1 or 2, then returns the base class result.
 */
final class BuilderCallback extends DialogCallback {
  final DialogBuilder builder;

  BuilderCallback(DialogBuilder pBuilder) {
    builder = pBuilder;
  }

  @Override
  public final boolean onFirstButton() {
    if (builder.firstButtonListener != null) {
      builder.firstButtonListener.onClick(builder.dialog, 0);
    }
    return super.onFirstButton();
  }

  @Override
  public final boolean onSecondButton() {
    if (builder.secondButtonListener != null) {
      builder.secondButtonListener.onClick(builder.dialog, 1);
    }
    return super.onSecondButton();
  }

  @Override
  public final boolean onThirdButton() {
    if (builder.thirdButtonListener != null) {
      builder.thirdButtonListener.onClick(builder.dialog, 2);
    }
    return super.onThirdButton();
  }
}
