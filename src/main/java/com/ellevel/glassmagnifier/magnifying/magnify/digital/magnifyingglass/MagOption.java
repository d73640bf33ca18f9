/*
 * Holds the magnifier's saved settings as six ints. save writes them and load reads them back in
 * one fixed order, so the field order in both methods must match. If the stream holds fewer than
 * six ints, load throws an EOFException.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.magnifyingglass;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The magnifier's options kept in save_file.bin. Rotation and zoom start at CameraView's
 * defaults.
 */
public class MagOption {
    int m_do_not_show_again = 0;
    int m_run_count = 0;
    int m_view_rotate = 90;
    int m_view_zoom = 24;
    int m_turn_on_flash = 0;
    int m_view_filter_mode = 0;

    void save(DataOutputStream dos) throws IOException {
        dos.writeInt(m_do_not_show_again);
        dos.writeInt(m_run_count);
        dos.writeInt(m_view_rotate);
        dos.writeInt(m_view_zoom);
        dos.writeInt(m_turn_on_flash);
        dos.writeInt(m_view_filter_mode);
        // flush pushes buffered bytes on to the underlying stream. Closing the stream is left to
        // the caller.
        dos.flush();
    }

    void load(DataInputStream dis) throws IOException {
        m_do_not_show_again = dis.readInt();
        m_run_count = dis.readInt();
        m_view_rotate = dis.readInt();
        m_view_zoom = dis.readInt();
        m_turn_on_flash = dis.readInt();
        m_view_filter_mode = dis.readInt();
    }
}
