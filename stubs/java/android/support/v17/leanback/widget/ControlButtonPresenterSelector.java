// Stand-in for leanback-v17 ControlButtonPresenterSelector: presents each Action as a button showing its label.
package android.support.v17.leanback.widget;

import android.view.ViewGroup;
import android.widget.Button;

public class ControlButtonPresenterSelector extends PresenterSelector {

    private final Presenter mPresenter = new Presenter() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Shows the label as button text; the library's presenter shows the action's icon.
            return new ViewHolder(new Button(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            ((Button) viewHolder.view).setText(((Action) item).getLabel1());
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
            ((Button) viewHolder.view).setText(null);
        }
    };

    @Override
    public Presenter getPresenter(Object item) {
        return mPresenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return new Presenter[]{mPresenter};
    }
}
