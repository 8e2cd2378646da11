package com.calletro.genericapp.presenters;

/**
 * The view a BasePresenter drives; it is told of the presenter's errors.
 */
public interface BasePresenterView {
    void showErrorMessage(String message);
}
