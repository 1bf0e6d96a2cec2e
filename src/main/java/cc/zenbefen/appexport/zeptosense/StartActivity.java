package cc.zenbefen.appexport.zeptosense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.CoreApplication;
import app.ui.AbstractActivity;
import app.ui.binding.ActStartBinding;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

/**
 * Launcher. A signed-in user goes on to the home screen, with the extras it was opened with (a
 * notification's push message); others choose Log in or Sign up.
 */
public class StartActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActStartBinding binding = ActStartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        CoreApplication app = getAppSettings();
        app.onAppStarted();

        if (app.getCurrentUser().isLogged()) {
            binding.loginButton.setVisibility(View.GONE);
            binding.signupButton.setVisibility(View.GONE);
            startActivity(app.getIntent().putExtras(getIntent()));
            finish();
            return;
        }

        binding.progressBar.setVisibility(View.GONE);
        binding.loginButton.setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
        binding.signupButton.setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
    }

    @Override
    public ScreenStyle getProjectStyle(AppTheme appTheme) {
        return appTheme.login;
    }

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    @Override
    protected boolean usesCommunicationService() {
        return false;
    }
}
