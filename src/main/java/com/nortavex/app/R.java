package com.nortavex.app;

/**
 * The app's resource identifiers.
 */
public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int nortavex_dark = 0x7f020009;
    }

    public static final class drawable {
        private drawable() {}
        public static int favicon = 0x7f040001;
        public static int ic_launcher_foreground = 0x7f040009;
        public static int ic_sm_add_normal = 0x7f04000a;
        public static int ic_sm_add_selected = 0x7f04000b;
        public static int ic_sm_album_normal = 0x7f04000c;
        public static int ic_sm_album_selected = 0x7f04000d;
        public static int ic_sm_artist_normal = 0x7f04000e;
        public static int ic_sm_artist_selected = 0x7f04000f;
        public static int ic_sm_autoplay_normal = 0x7f040010;
        public static int ic_sm_autoplay_selected = 0x7f040011;
        public static int ic_sm_back_10_normal = 0x7f040012;
        public static int ic_sm_back_10_selected = 0x7f040013;
        public static int ic_sm_back_normal = 0x7f040014;
        public static int ic_sm_back_selected = 0x7f040015;
        public static int ic_sm_beat_normal = 0x7f040016;
        public static int ic_sm_beat_selected = 0x7f040017;
        public static int ic_sm_bluetooth_normal = 0x7f040018;
        public static int ic_sm_bluetooth_selected = 0x7f040019;
        public static int ic_sm_cast_normal = 0x7f04001a;
        public static int ic_sm_cast_selected = 0x7f04001b;
        public static int ic_sm_check_normal = 0x7f04001c;
        public static int ic_sm_check_selected = 0x7f04001d;
        public static int ic_sm_chevron_down_normal = 0x7f04001e;
        public static int ic_sm_chevron_down_selected = 0x7f04001f;
        public static int ic_sm_chevron_up_normal = 0x7f040020;
        public static int ic_sm_chevron_up_selected = 0x7f040021;
        public static int ic_sm_close_normal = 0x7f040022;
        public static int ic_sm_close_selected = 0x7f040023;
        public static int ic_sm_collapse_normal = 0x7f040024;
        public static int ic_sm_collapse_selected = 0x7f040025;
        public static int ic_sm_crossfade_normal = 0x7f040026;
        public static int ic_sm_crossfade_selected = 0x7f040027;
        public static int ic_sm_cue_normal = 0x7f040028;
        public static int ic_sm_cue_selected = 0x7f040029;
        public static int ic_sm_dark_mode_normal = 0x7f04002a;
        public static int ic_sm_dark_mode_selected = 0x7f04002b;
        public static int ic_sm_delete_normal = 0x7f04002c;
        public static int ic_sm_delete_selected = 0x7f04002d;
        public static int ic_sm_dj_normal = 0x7f04002e;
        public static int ic_sm_dj_selected = 0x7f04002f;
        public static int ic_sm_download_normal = 0x7f040030;
        public static int ic_sm_download_selected = 0x7f040031;
        public static int ic_sm_drag_handle_normal = 0x7f040032;
        public static int ic_sm_drag_handle_selected = 0x7f040033;
        public static int ic_sm_edit_normal = 0x7f040034;
        public static int ic_sm_edit_selected = 0x7f040035;
        public static int ic_sm_equalizer_normal = 0x7f040036;
        public static int ic_sm_equalizer_selected = 0x7f040037;
        public static int ic_sm_expand_normal = 0x7f040038;
        public static int ic_sm_expand_selected = 0x7f040039;
        public static int ic_sm_export_normal = 0x7f04003a;
        public static int ic_sm_export_selected = 0x7f04003b;
        public static int ic_sm_fast_forward_normal = 0x7f04003c;
        public static int ic_sm_fast_forward_selected = 0x7f04003d;
        public static int ic_sm_favorite_add_normal = 0x7f04003e;
        public static int ic_sm_favorite_add_selected = 0x7f04003f;
        public static int ic_sm_favorite_remove_normal = 0x7f040040;
        public static int ic_sm_favorite_remove_selected = 0x7f040041;
        public static int ic_sm_favorites_normal = 0x7f040042;
        public static int ic_sm_favorites_selected = 0x7f040043;
        public static int ic_sm_filter_normal = 0x7f040044;
        public static int ic_sm_filter_selected = 0x7f040045;
        public static int ic_sm_folder_music_normal = 0x7f040046;
        public static int ic_sm_folder_music_selected = 0x7f040047;
        public static int ic_sm_folder_normal = 0x7f040048;
        public static int ic_sm_folder_selected = 0x7f040049;
        public static int ic_sm_forward_10_normal = 0x7f04004a;
        public static int ic_sm_forward_10_selected = 0x7f04004b;
        public static int ic_sm_genres_normal = 0x7f04004c;
        public static int ic_sm_genres_selected = 0x7f04004d;
        public static int ic_sm_grid_normal = 0x7f04004e;
        public static int ic_sm_grid_selected = 0x7f04004f;
        public static int ic_sm_headphones_normal = 0x7f040050;
        public static int ic_sm_headphones_selected = 0x7f040051;
        public static int ic_sm_history_clear_normal = 0x7f040052;
        public static int ic_sm_history_clear_selected = 0x7f040053;
        public static int ic_sm_home_normal = 0x7f040054;
        public static int ic_sm_home_selected = 0x7f040055;
        public static int ic_sm_import_normal = 0x7f040056;
        public static int ic_sm_import_selected = 0x7f040057;
        public static int ic_sm_info_normal = 0x7f040058;
        public static int ic_sm_info_selected = 0x7f040059;
        public static int ic_sm_library_normal = 0x7f04005a;
        public static int ic_sm_library_selected = 0x7f04005b;
        public static int ic_sm_light_mode_normal = 0x7f04005c;
        public static int ic_sm_light_mode_selected = 0x7f04005d;
        public static int ic_sm_list_view_normal = 0x7f04005e;
        public static int ic_sm_list_view_selected = 0x7f04005f;
        public static int ic_sm_lists_normal = 0x7f040060;
        public static int ic_sm_lists_selected = 0x7f040061;
        public static int ic_sm_lock_normal = 0x7f040062;
        public static int ic_sm_lock_selected = 0x7f040063;
        public static int ic_sm_loop_normal = 0x7f040064;
        public static int ic_sm_loop_selected = 0x7f040065;
        public static int ic_sm_lyrics_normal = 0x7f040066;
        public static int ic_sm_lyrics_selected = 0x7f040067;
        public static int ic_sm_microphone_normal = 0x7f040068;
        public static int ic_sm_microphone_selected = 0x7f040069;
        public static int ic_sm_mixer_normal = 0x7f04006a;
        public static int ic_sm_mixer_selected = 0x7f04006b;
        public static int ic_sm_more_horizontal_normal = 0x7f04006c;
        public static int ic_sm_more_horizontal_selected = 0x7f04006d;
        public static int ic_sm_more_vertical_normal = 0x7f04006e;
        public static int ic_sm_more_vertical_selected = 0x7f04006f;
        public static int ic_sm_most_played_normal = 0x7f040070;
        public static int ic_sm_most_played_selected = 0x7f040071;
        public static int ic_sm_next_normal = 0x7f040072;
        public static int ic_sm_next_selected = 0x7f040073;
        public static int ic_sm_offline_normal = 0x7f040074;
        public static int ic_sm_offline_selected = 0x7f040075;
        public static int ic_sm_pause_normal = 0x7f040076;
        public static int ic_sm_pause_selected = 0x7f040077;
        public static int ic_sm_play_circle_normal = 0x7f040078;
        public static int ic_sm_play_circle_selected = 0x7f040079;
        public static int ic_sm_play_next_normal = 0x7f04007a;
        public static int ic_sm_play_next_selected = 0x7f04007b;
        public static int ic_sm_play_normal = 0x7f04007c;
        public static int ic_sm_play_selected = 0x7f04007d;
        public static int ic_sm_playlist_add_normal = 0x7f04007e;
        public static int ic_sm_playlist_add_selected = 0x7f04007f;
        public static int ic_sm_playlist_normal = 0x7f040080;
        public static int ic_sm_playlist_remove_normal = 0x7f040081;
        public static int ic_sm_playlist_remove_selected = 0x7f040082;
        public static int ic_sm_playlist_selected = 0x7f040083;
        public static int ic_sm_podcast_normal = 0x7f040084;
        public static int ic_sm_podcast_selected = 0x7f040085;
        public static int ic_sm_previous_normal = 0x7f040086;
        public static int ic_sm_previous_selected = 0x7f040087;
        public static int ic_sm_queue_normal = 0x7f040088;
        public static int ic_sm_queue_selected = 0x7f040089;
        public static int ic_sm_radio_normal = 0x7f04008a;
        public static int ic_sm_radio_selected = 0x7f04008b;
        public static int ic_sm_recent_normal = 0x7f04008c;
        public static int ic_sm_recent_selected = 0x7f04008d;
        public static int ic_sm_record_normal = 0x7f04008e;
        public static int ic_sm_record_selected = 0x7f04008f;
        public static int ic_sm_reload_normal = 0x7f040090;
        public static int ic_sm_reload_selected = 0x7f040091;
        public static int ic_sm_repeat_all_normal = 0x7f040092;
        public static int ic_sm_repeat_all_selected = 0x7f040093;
        public static int ic_sm_repeat_off_normal = 0x7f040094;
        public static int ic_sm_repeat_off_selected = 0x7f040095;
        public static int ic_sm_repeat_one_normal = 0x7f040096;
        public static int ic_sm_repeat_one_selected = 0x7f040097;
        public static int ic_sm_rewind_normal = 0x7f040098;
        public static int ic_sm_rewind_selected = 0x7f040099;
        public static int ic_sm_search_normal = 0x7f04009a;
        public static int ic_sm_search_selected = 0x7f04009b;
        public static int ic_sm_settings_normal = 0x7f04009c;
        public static int ic_sm_settings_selected = 0x7f04009d;
        public static int ic_sm_share_normal = 0x7f04009e;
        public static int ic_sm_share_selected = 0x7f04009f;
        public static int ic_sm_shuffle_normal = 0x7f0400a0;
        public static int ic_sm_shuffle_selected = 0x7f0400a1;
        public static int ic_sm_sleep_timer_normal = 0x7f0400a2;
        public static int ic_sm_sleep_timer_selected = 0x7f0400a3;
        public static int ic_sm_sort_ascending_normal = 0x7f0400a4;
        public static int ic_sm_sort_ascending_selected = 0x7f0400a5;
        public static int ic_sm_sort_descending_normal = 0x7f0400a6;
        public static int ic_sm_sort_descending_selected = 0x7f0400a7;
        public static int ic_sm_sort_normal = 0x7f0400a8;
        public static int ic_sm_sort_selected = 0x7f0400a9;
        public static int ic_sm_speaker_normal = 0x7f0400aa;
        public static int ic_sm_speaker_selected = 0x7f0400ab;
        public static int ic_sm_speed_normal = 0x7f0400ac;
        public static int ic_sm_speed_selected = 0x7f0400ad;
        public static int ic_sm_stop_normal = 0x7f0400ae;
        public static int ic_sm_stop_selected = 0x7f0400af;
        public static int ic_sm_sync_normal = 0x7f0400b0;
        public static int ic_sm_sync_selected = 0x7f0400b1;
        public static int ic_sm_timer_normal = 0x7f0400b2;
        public static int ic_sm_timer_selected = 0x7f0400b3;
        public static int ic_sm_tracks_normal = 0x7f0400b4;
        public static int ic_sm_tracks_selected = 0x7f0400b5;
        public static int ic_sm_turntable_normal = 0x7f0400b6;
        public static int ic_sm_turntable_selected = 0x7f0400b7;
        public static int ic_sm_volume_high_normal = 0x7f0400b8;
        public static int ic_sm_volume_high_selected = 0x7f0400b9;
        public static int ic_sm_volume_low_normal = 0x7f0400ba;
        public static int ic_sm_volume_low_selected = 0x7f0400bb;
        public static int ic_sm_volume_mute_normal = 0x7f0400bc;
        public static int ic_sm_volume_mute_selected = 0x7f0400bd;
        public static int ic_sm_waveform_normal = 0x7f0400be;
        public static int ic_sm_waveform_selected = 0x7f0400bf;
        public static int ic_web_panel_notification = 0x7f0400c0;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f090001;
        public static int notification_web_panel_title = 0x7f090071;
        public static int notification_web_panel_text = 0x7f090070;
        public static int notification_web_panel_running = 0x7f09006e;
        public static int notification_web_panel_stop = 0x7f09006f;
        public static int notification_channel_web_panel = 0x7f09006d;
        public static int notification_channel_media_playback = 0x7f09006c;
    }

    public static final class style {
        private style() {}
        public static int Theme_NortaVex = 0x7f0a000f;
    }
}
