#!/usr/bin/env python3
"""Stand-in for the outside map services the app calls, plain HTTP on localhost:18080:
  GET /locations       the bank's location search: the locations of a small table that match the
                       type mask and filters, nearest first, as the XML that TDLocationsHandler reads;
  GET /geocode/json    address search: free text resolved against a small table of places;
  GET /directions/json a route between two points for driving or walking, with distance,
                       duration, step instructions and encoded polylines.
Names of elements and keys are those that strings.xml gives the app.
"""
import datetime, json, math, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit
from xml.sax.saxutils import escape, quoteattr
from zoneinfo import ZoneInfo

PORT = 18080
ZONE = ZoneInfo('America/New_York')
DAYS = ['monday', 'tuesday', 'wednesday', 'thursday', 'friday', 'saturday', 'sunday']
RADIUS = 25.0
SPEED = {'driving': 30.0, 'walking': 3.0}

# (name, address components, lat, lng)
PLACES = [
    ('Haddonfield', ['Haddonfield', 'NJ', '08033'], 39.8915, -75.0377),
    ('Cherry Hill', ['Cherry Hill', 'NJ', '08002'], 39.9348, -75.0307),
    ('Moorestown', ['Moorestown', 'NJ', '08057'], 39.9689, -74.9488),
    ('Camden', ['Camden', 'NJ', '08102'], 39.9259, -75.1196),
    ('Philadelphia', ['Philadelphia', 'PA', '19106'], 39.9496, -75.1503),
    ('Trenton', ['Trenton', 'NJ', '08608'], 40.2206, -74.7597),
    ('Kings Highway', ['1', 'Kings Hwy E', 'Haddonfield', 'NJ', '08033'], 39.8990, -75.0320),
    ('Plaza Borinqueña', ['Plaza Borinqueña', 'Philadelphia', 'PA', '19133'], 39.9935, -75.1335),
]

WEEK = ['8:00 AM - 6:00 PM'] * 5


def location(id, type, address, lat, lng, phone='', alternate='', description='', hours=None, drive_up=None, **flags):
    return dict(id=id, type=type, address=address, lat=lat, lng=lng, phone=phone, alternate=alternate,
                description=description, hours=hours, drive_up=drive_up, flags=flags)


LOCATIONS = [
    location('101', 3, '1 Kings Hwy E, Haddonfield, NJ 08033', 39.8990, -75.0320, '856-555-0101', '856-555-0102',
             'Coin counting in the lobby', WEEK + ['8:00 AM - 1:00 PM', 'Closed'], ['7:30 AM - 7:00 PM'] * 5 + ['8:00 AM - 3:00 PM', 'Closed'],
             wheelchair=1, driveUp=1, walkUp=1, acceptDeposits=1, voiceEnabled=1, envelopeFree=1,
             walkUpAcceptDeposit=1, walkUpVoiceEnabled=0, walkUpEnvelopeFree=1, pennyArcade=1),
    location('102', 1, '220 Haddon Ave, Haddonfield, NJ 08033', 39.8951, -75.0412,
             walkUp=1, walkUpAcceptDeposit=1, walkUpEnvelopeFree=1),
    location('103', 3, '2000 Route 70 W, Cherry Hill, NJ 08002', 39.9310, -75.0180, '856-555-0103', '',
             '', WEEK + ['9:00 AM - 4:00 PM', '11:00 AM - 4:00 PM'], ['7:30 AM - 7:00 PM'] * 7,
             wheelchair=1, driveUp=1, acceptDeposits=1, envelopeFree=1),
    location('104', 2, '15 Main St, Moorestown, NJ 08057', 39.9660, -74.9470, '856-555-0104', '',
             '', WEEK + ['Closed', 'Closed'], None, wheelchair=1),
    location('105', 3, '400 Market St, Philadelphia, PA 19106', 39.9509, -75.1480, '215-555-0105', '215-555-0106',
             '', WEEK + ['10:00 AM - 2:00 PM', 'Closed'], None, wheelchair=1, walkUp=1, acceptDeposits=1, pennyArcade=1),
    location('106', 1, '100 Cooper St, Camden, NJ 08102', 39.9460, -75.1200, walkUp=1),
]


def miles(lat1, lng1, lat2, lng2):
    p1, p2, dl = math.radians(lat1), math.radians(lat2), math.radians(lng2 - lng1)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 3958.8 * 2 * math.asin(math.sqrt(a))


def minutes(text):
    """Minutes after midnight of "h:mm AM" or "HH:mm"."""
    clock, _, half = text.strip().partition(' ')
    hour, minute = (int(x) for x in clock.split(':'))
    if half.upper() == 'PM' and hour < 12:
        hour += 12
    if half.upper() == 'AM' and hour == 12:
        hour = 0
    return hour * 60 + minute


def window(day_hours):
    if not day_hours or day_hours == 'Closed':
        return None
    start, end = day_hours.split('-')
    return minutes(start), minutes(end) or 24 * 60


def open_at(loc, day, at):
    """The lobby's hours of that day widened by the drive-up hours, as the app reckons them."""
    spans = [w for w in (window(h[day]) for h in (loc['hours'], loc['drive_up']) if h) if w]
    return bool(spans) and min(s for s, _ in spans) < at < max(e for _, e in spans)


def search(query):
    lat, lng, mask = float(query['lat']), float(query['lng']), int(query['types'])
    today = datetime.datetime.now(ZONE).weekday()
    found = []
    for loc in LOCATIONS:
        if not loc['type'] & mask:
            continue
        if loc['type'] & 2:
            if query.get('pennyArcade') == '1' and not loc['flags'].get('pennyArcade'):
                continue
            if query.get('openSunday') == '1' and not window(loc['hours'][6]):
                continue
            if 'time' in query and not open_at(loc, today, minutes(query['time'])):
                continue
        distance = miles(lat, lng, loc['lat'], loc['lng'])
        if distance <= RADIUS:
            found.append((distance, loc))
    found.sort(key=lambda f: f[0])
    return found


def marker(distance, loc):
    out = ['<marker id=%s type="%d" lat="%.6f" lng="%.6f" distance="%.2f" bankNumber="10" branchNumber=%s '
           'branchNumberRetail=%s costCenter=%s country="US">' % (quoteattr(loc['id']), loc['type'], loc['lat'], loc['lng'],
                                                                  distance, quoteattr(loc['id']), quoteattr('R' + loc['id']),
                                                                  quoteattr('CC' + loc['id']))]
    out.append('<address>%s</address>' % escape(loc['address']))
    for tag, key in (('customBankDescription', 'description'), ('phoneNumber', 'phone'), ('alternatePhoneNumber', 'alternate')):
        if loc[key]:
            out.append('<%s>%s</%s>' % (tag, escape(loc[key]), tag))
    for tag, key in (('hours', 'hours'), ('driveUpHours', 'drive_up')):
        if loc[key]:
            out.append('<%s>%s</%s>' % (tag, ''.join('<%s>%s</%s>' % (d, h, d) for d, h in zip(DAYS, loc[key])), tag))
    for flag, value in loc['flags'].items():
        out.append('<%s>%s</%s>' % (flag, 'yes' if value else 'no', flag))
    return ''.join(out) + '</marker>'


def geocode(text):
    words = text.lower().replace(',', ' ').split()
    matches = [p for p in PLACES if words and all(any(w in c.lower() for c in p[1]) for w in words)]
    return {'status': 'OK' if matches else 'ZERO_RESULTS',
            'results': [{'address_components': [{'short_name': c, 'long_name': c} for c in comps],
                         'geometry': {'location': {'lat': lat, 'lng': lng}}} for _, comps, lat, lng in matches[:5]]}


def encode_polyline(points):
    out, last = [], (0, 0)
    for point in points:
        scaled = (round(point[0] * 1e5), round(point[1] * 1e5))
        for value in (scaled[0] - last[0], scaled[1] - last[1]):
            value = ~(value << 1) if value < 0 else value << 1
            while value >= 0x20:
                out.append(chr((0x20 | (value & 0x1f)) + 63))
                value >>= 5
            out.append(chr(value + 63))
        last = scaled
    return ''.join(out)


def place_name(lat, lng):
    named = [(miles(lat, lng, l['lat'], l['lng']), l['address']) for l in LOCATIONS]
    named += [(miles(lat, lng, p[2], p[3]), ', '.join(p[1])) for p in PLACES]
    distance, name = min(named)
    return name if distance < 0.5 else '%.6f,%.6f' % (lat, lng)


def distance_text(d):
    return '%.1f mi' % d if d >= 0.1 else '%d ft' % round(d * 5280)


def duration_text(hours):
    total = max(1, round(hours * 60))
    return ('%d hr %d mins' % divmod(total, 60)) if total >= 60 else '%d min%s' % (total, '' if total == 1 else 's')


def directions(query):
    try:
        (lat1, lng1), (lat2, lng2) = ([float(x) for x in query[k].split(',')] for k in ('origin', 'destination'))
    except (KeyError, ValueError):
        return {'status': 'INVALID_REQUEST', 'routes': []}
    mode = query.get('mode', 'driving')
    if mode not in SPEED:
        return {'status': 'INVALID_REQUEST', 'routes': []}
    if (lat1, lng1) == (lat2, lng2) or (lat1, lng1) == (0, 0) or (lat2, lng2) == (0, 0):
        return {'status': 'ZERO_RESULTS', 'routes': []}
    # An L-shaped route: north or south first, then east or west.
    corner = (lat2, lng1)
    steps, total = [], 0.0
    legs = [((lat1, lng1), corner, 'north' if lat2 > lat1 else 'south'), (corner, (lat2, lng2), 'east' if lng2 > lng1 else 'west')]
    for start, end, heading in legs:
        length = miles(start[0], start[1], end[0], end[1])
        if length < 0.001:
            continue
        verb = 'Head' if not steps else 'Turn to head'
        steps.append({'html_instructions': '%s <b>%s</b> for %s' % (verb, heading, distance_text(length)),
                      'polyline': {'points': encode_polyline([start, end])}})
        total += length
    leg = {'distance': {'text': distance_text(total)}, 'duration': {'text': duration_text(total / SPEED[mode])},
           'start_address': place_name(lat1, lng1), 'end_address': place_name(lat2, lng2), 'steps': steps}
    warnings = ['Walking directions may be missing sidewalks or pedestrian paths.'] if mode == 'walking' else []
    return {'status': 'OK', 'routes': [{'copyrights': 'Map data: Lanratro stand-in', 'warnings': warnings, 'legs': [leg]}]}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        sys.stderr.write('maps: ' + fmt % args + '\n')

    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == '/locations':
            try:
                found = search(query)
            except (KeyError, ValueError):
                return self.reply(400, 'text/plain', 'lat, lng and types are needed')
            body = '<?xml version="1.0" encoding="US-ASCII"?><markers>%s</markers>' % ''.join(marker(d, l) for d, l in found)
            return self.reply(200, 'text/xml', body)
        if url.path == '/geocode/json':
            return self.reply(200, 'application/json', json.dumps(geocode(query.get('address', '')), ensure_ascii=False))
        if url.path == '/directions/json':
            return self.reply(200, 'application/json', json.dumps(directions(query)))
        self.reply(404, 'text/plain', 'not found')

    def reply(self, code, kind, text):
        # JSON goes out as UTF-8, as the address service sends it; XML and text as ASCII.
        data = text.encode('utf-8' if kind == 'application/json' else 'ascii', 'xmlcharrefreplace')
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
