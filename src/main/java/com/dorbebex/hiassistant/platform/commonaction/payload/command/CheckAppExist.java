package com.dorbebex.hiassistant.platform.commonaction.payload.command;

/**
 * CheckAppExist
 */
public class CheckAppExist extends AppInfo {}
