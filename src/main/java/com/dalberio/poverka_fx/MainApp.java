package com.dalberio.poverka_fx;

import com.dalberio.oi.vkt9.verify.MainPoverkaVKT9;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

public class MainApp extends Application {

	@Override
	public void start(Stage stage) throws Exception {
		// keep the JavaFX runtime alive after the last window is closed
		Platform.setImplicitExit(false);
		// Runs on the JavaFX application thread; the stage argument is unused, so any window comes
		// from mainStart.
		MainPoverkaVKT9.mainStart();
	}

	public static void main(String[] args) {
		// Blocks until the runtime exits; with implicit exit off, only an explicit Platform.exit
		// ends it.
		launch(args);
	}

}
