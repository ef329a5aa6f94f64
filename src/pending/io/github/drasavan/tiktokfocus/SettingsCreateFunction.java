/*
 * Function object that captures a t_2 value, the settings activity, two d0_2 values and four f0
 * values. When invoked, it hands all of them plus its single argument to
 * SettingsActivity$onCreate$1.createDisposableEffect and returns whatever that method produces.
 */
package io.github.drasavan.tiktokfocus;

import C1.c_2;

import H.J_2;
import H.d0_2;
import H.f0;

import androidx.lifecycle.t_2;

public final class SettingsCreateFunction implements c_2 {
  public final t_2 owner;
  public final SettingsActivity activity;
  public final d0_2 firstState;
  public final d0_2 secondState;
  public final f0 flagOne;
  public final f0 flagTwo;
  public final f0 flagThree;
  public final f0 flagFour;

  public SettingsCreateFunction(t_2 owner, SettingsActivity activity, d0_2 firstState,
      d0_2 secondState,
      f0 flagOne,
      f0 flagTwo,
      f0 flagThree,
      f0 flagFour) {
    this.owner = owner;
    this.activity = activity;
    this.firstState = firstState;
    this.secondState = secondState;
    this.flagOne = flagOne;
    this.flagTwo = flagTwo;
    this.flagThree = flagThree;
    this.flagFour = flagFour;
  }

  @Override
  public final Object f(Object obj) {
    // The argument is cast to J_2, so an object of any other type fails here with
    // ClassCastException.
    J_2 effectScope = (J_2) obj;
    f0 flagTwo = this.flagTwo;
    f0 flagThree = this.flagThree;
    // Arguments go in constructor order with the scope last, so this call must stay in step with
    // createDisposableEffect's parameter list.
    return SettingsActivity$onCreate$1.createDisposableEffect(
        this.owner,
        this.activity,
        this.firstState,
        this.secondState,
        this.flagOne,
        flagTwo,
        flagThree,
        this.flagFour,
        effectScope);
  }
}
