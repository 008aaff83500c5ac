#!/usr/bin/python3
"""Writes the placeholder PNGs and raw/shine.gif under src/main/res (run once; output is committed).
Needs PIL (Debian: python3-pil). Usage: /usr/bin/python3 tools/make-placeholders.py"""
import os
from PIL import Image, ImageDraw, ImageFont

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res')
DRAW = os.path.join(RES, 'drawable')
FONT = '/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf'
WHITE, DARK = '#FFFFFF', '#202020'


def save(img, name):
    img.save(os.path.join(DRAW, name + '.png'), optimize=True)


def fit_font(draw, text, w, h, start):
    size = start
    while size > 6:
        f = ImageFont.truetype(FONT, size)
        l, t, r, b = draw.textbbox((0, 0), text, font=f)
        if r - l <= w and b - t <= h:
            return f
        size -= 1
    return ImageFont.truetype(FONT, size)


def shape(name, w, h, fill, word=None, ink=WHITE, radius=None, ellipse=False, solid=False):
    """One solid shape (full rect, rounded rect or circle), optionally with a centred word."""
    img = Image.new('RGBA', (w, h), (0, 0, 0, 0))
    d = ImageDraw.Draw(img)
    if solid:
        d.rectangle((0, 0, w - 1, h - 1), fill=fill)
    elif ellipse:
        d.ellipse((0, 0, w - 1, h - 1), fill=fill)
    else:
        d.rounded_rectangle((0, 0, w - 1, h - 1), radius=radius if radius is not None else min(w, h) // 6, fill=fill)
    if word:
        f = fit_font(d, word, int(w * 0.86), int(h * 0.7), max(10, min(h // 2, 48)))
        d.text((w / 2, h / 2), word, font=f, fill=ink, anchor='mm')
    save(img, name)


def main():
    os.makedirs(DRAW, exist_ok=True)
    os.makedirs(os.path.join(RES, 'raw'), exist_ok=True)

    # Screen backgrounds: dark, one hue per group, a small step per image.
    groups = {'event': ((26, 42, 74), 13), 'sted': ((27, 58, 42), 6), 'tilbud': ((74, 26, 36), 7),
              'inviter': ((51, 32, 74), 14), 'soeg': ((16, 58, 64), 6)}
    for g, (rgb, n) in groups.items():
        for i in range(1, n + 1):
            c = tuple(min(255, v + 2 * (i - 1)) for v in rgb)
            shape('bg_%s_%d_414x896' % (g, i), 64, 140, c, solid=True)

    # Title images for the top bar.
    for n, c, w in (('events', '#2E5AAC', 'Events'), ('tilbud', '#B23A48', 'Tilbud'),
                    ('soeg', '#1E7F86', 'Søg'), ('profil', '#5E4B8B', 'Profil')):
        shape('navbaricon_%s_140x44' % n, 140, 44, c, w)

    # Intro pages: the only content of each page, so each carries its topic.
    for n, c, w in (('1_whapp', '#C75B12', 'Velkommen'), ('2_events', '#2E5AAC', 'Events'),
                    ('3_steder', '#2E7D32', 'Steder'), ('4_tilbud', '#B23A48', 'Tilbud'),
                    ('5_inviter', '#6A1B9A', 'Inviter'), ('6_soeg', '#1E7F86', 'Søg')):
        shape('intro_%s_414x414' % n, 207, 207, c, w, radius=16)

    # Category / area icons: dark tone = not chosen, light tone = chosen (_hl_).
    for n, dark, light in (('diverse', '#4E4A44', '#D7CCC8'), ('musik', '#6A1B4D', '#F48FB1'),
                           ('film', '#283593', '#9FA8DA'), ('motion', '#8A3B00', '#FFB74D'),
                           ('teater', '#8E1B1B', '#EF9A9A'), ('udstilling', '#00524C', '#80CBC4'),
                           ('sport', '#1B5E20', '#A5D6A7'), ('omraade', '#0D47A1', '#90CAF9')):
        shape('icon_%s_80x80' % n, 80, 80, dark, ellipse=True)
        shape('icon_%s_hl_80x80' % n, 80, 80, light, ellipse=True)

    # Map markers (bitmaps: the code casts some to BitmapDrawable). Dark enough for a white count.
    for n, c in (('cluster_events', '#C62828'), ('cluster_events_hl', '#4A148C'),
                 ('cluster_places', '#1565C0'), ('cluster_places_hl', '#004D40'),
                 ('place', '#2E7D32'), ('place_hl', '#E65100')):
        shape('map_icon_%s_50x50' % n, 50, 50, c, ellipse=True)

    shape('search_icon_events_40x40', 40, 40, '#2E5AAC', 'Event', radius=6)
    shape('search_icon_places_40x40', 40, 40, '#2E7D32', 'Sted', radius=6)

    # Backgrounds of image buttons set by code (a_generic_tab is a selector XML).
    shape('a_gem_button', 96, 40, '#2E7D32', 'Gem')
    shape('a_next_button', 96, 40, '#1565C0', 'Næste')
    shape('a_area_button', 96, 40, '#455A64', 'Område')

    # Words for image buttons the layouts use (selector states come in pairs).
    off, off_ink = '#D0D0D0', '#505050'
    for n, w, h, c, word, ink in (
            ('btn_back', 80, 40, '#455A64', 'Tilbage', WHITE),
            ('btn_favorites', 80, 40, '#AD1457', 'Favoritter', WHITE),
            ('btn_login', 80, 40, '#1565C0', 'Log ind', WHITE),
            ('btn_what', 72, 40, '#37474F', 'Hvad', WHITE),
            ('btn_where', 72, 40, '#37474F', 'Hvor', WHITE),
            ('btn_where_selected', 72, 40, '#BF360C', 'Hvor', WHITE),
            ('btn_when', 72, 40, '#37474F', 'Hvornår', WHITE),
            ('btn_when_selected', 72, 40, '#BF360C', 'Hvornår', WHITE),
            ('btn_list', 72, 40, '#1565C0', 'Liste', WHITE),
            ('btn_ok', 96, 40, '#2E7D32', 'OK', WHITE),
            ('btn_menu_vouchers', 200, 56, '#B23A48', 'Tilbud', WHITE),
            ('btn_menu_events', 200, 56, '#2E5AAC', 'Events', WHITE),
            ('btn_menu_search', 200, 56, '#1E7F86', 'Søg', WHITE),
            ('btn_menu_intro', 200, 56, '#5E4B8B', 'Intro', WHITE),
            ('btn_redeem', 96, 40, '#2E7D32', 'Indløs', WHITE),
            ('btn_confirm', 96, 40, '#2E7D32', 'Bekræft', WHITE),
            ('btn_confirm_disabled', 96, 40, off, 'Bekræft', off_ink),
            ('btn_cancel', 96, 40, '#455A64', 'Annuller', WHITE),
            ('btn_cancel_disabled', 96, 40, off, 'Annuller', off_ink),
            ('btn_fav', 96, 40, '#455A64', 'Favorit', WHITE),
            ('btn_fav_selected', 96, 40, '#AD1457', '\u2713 Favorit', WHITE),
            ('btn_ticket', 96, 40, '#6A1B9A', 'Billet', WHITE),
            ('btn_share', 96, 40, '#1565C0', 'Del', WHITE),
            ('label_expired', 96, 28, '#B71C1C', 'Udløbet', WHITE)):
        shape(n, w, h, c, word, ink)

    # raw/shine.gif: two plain light frames, looping.
    frames = [Image.new('RGB', (16, 16), c) for c in ('#FFF59D', '#FFFFFF')]
    frames[0].save(os.path.join(RES, 'raw', 'shine.gif'), save_all=True,
                   append_images=frames[1:], duration=400, loop=0)


if __name__ == '__main__':
    main()
