package ua.ralsalia.speechway.model.datasource.api
