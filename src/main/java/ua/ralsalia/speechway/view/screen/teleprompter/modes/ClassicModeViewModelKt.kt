package ua.ralsalia.speechway.view.screen.teleprompter.modes
