package app.loader;

import g2.h_2;
import g2.j_2;

import i2.v_2;

import java.io.File;

public class FileModelLoader implements j_2<File, File> {
    @Override
    public boolean a(File file, h_2 options) {
        return true;
    }

    @Override
    public v_2<File> b(File file, int width, int height, h_2 options) {
        return new FileResource(file);
    }
}
