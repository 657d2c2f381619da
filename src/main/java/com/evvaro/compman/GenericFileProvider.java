package com.evvaro.compman;

import android.support.v4.content.FileProvider;

//FILEPROVIDER CLASS

public class GenericFileProvider extends FileProvider {

}
