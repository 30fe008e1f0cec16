package com.dordeno.mobile.component.utils.mvp;

import mvp.IController;
import mvp.MvpView;

/**
 * Base abstract implementation of {@link IController} that performs checks of
 * {@link #isAttached()} in order to simplify the {@link IController} implementations.
 */
public abstract class BaseController<T extends MvpView> implements IController<T> {

  /**
   * Non-null means attached; attachView(null) leaves the controller detached, the same as
   * detachView().
   */
  public T view;

  /**
   * Use this constructor in order to attach a view in the constructor.
   *
   * @param view the view to attach.
   */
  public BaseController(T view) {
    // The view is attached at construction, so isAttached() is true right away unless the view
    // passed in is null.
    attachView(view);
  }

  @Override
  public void attachView(T view) {
    this.view = view;
  }

  /**
   * Throws {@link ViewNotAttachedException} if no view is attached, i.e. before
   * {@link #attachView(MvpView)} or after {@link #detachView()}.
   */
  public void ensureAttached() {
    if (!isAttached()) {
      // The check is only a null test, so any non-null view counts as attached.
      throw new ViewNotAttachedException();
    }
  }

  public T getView() {
    return this.view;
  }

  public boolean isAttached() {
    return view != null;
  }

  @Override
  public void detachView() {
    this.view = null;
  }

  public static class ViewNotAttachedException extends RuntimeException {
    public ViewNotAttachedException() {
      super("Please call Controller.attachView(MvpView) before" +
          " requesting data to the Controller");
    }
  }
}
