package com.hihonor.aipluginengine.dm.service;

interface IDialogInterface {
    String doDialog(String params);
}
