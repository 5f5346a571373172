#!/usr/bin/env python3
"""Stand-in for the bank's remote deposit (RDC) web service, with a plain stand-in for the
online-banking sign-in that gives the session the service checks. HTTPS on localhost:18443 with
the self-signed certificate that stubs/start makes. State is kept in memory.

Sign-in (stand-in, not the bank's site): POST /login with form fields user and password sets the
cookies MobileSession and RMID; GET /logoff ends the session named by the sessionID header.
Deposit service, under /rdc/ (the paths that strings.xml names):
  GET eligibility, GET terms/accepted, GET terms, PUT terms/accept, GET limits,
  GET deposits (receipts), GET deposits/images, POST deposit.
Every answer is HTTP 200 with {"status": {"statusCD": N, "description": "..."}}; a missing or
unknown session answers 1002.
"""
import base64, hashlib, json, secrets, ssl, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PORT = 18443
FIXED = {'ChannelID': 'USMOBILE', 'InitiatingFinancialInstitutionTypeCD': 'TDBANKUS', 'ApplicationPlatformCD': 'USMOBILE'}
DAY = 86400 * 1000

# Limit rules: (limitTypeCD, window in days, limit amount).
RULES = {'STANDARD': [('DAILY', 1, 2500.0), ('MULTIDAY', 30, 10000.0)]}


def account(no, name, nick, product, balance, deposits):
    return {'no': no, 'name': name, 'nick': nick, 'product': product, 'balance': balance, 'deposits': deposits}


USERS = {
    'alice': {'password': 'alice-pass', 'given': 'Alice', 'sur': 'Smith', 'rule': 'STANDARD', 'enrolled': True,
              'accounts': [account('4000123456', 'Everyday Checking', 'Bills', 'DDA', 1520.35, True),
                           account('4000987654', 'Simple Savings', '', 'SAV', 5000.0, True),
                           account('7000555501', 'Home Equity Line', '', 'LOC', 0.0, False)]},
    'bob': {'password': 'bob-pass', 'given': 'Bob', 'sur': 'Jones', 'rule': 'STANDARD', 'enrolled': False,
            'accounts': [account('4000222333', 'Everyday Checking', '', 'DDA', 310.0, True)]},
}
TERMS = {'date': '2026-01-15', 'html': '<html><body><h1>Mobile Deposit Terms</h1>'
         '<p>Deposits made after 8 PM Eastern are processed the next business day. Keep each deposited '
         'check for 15 days, then destroy it.</p></body></html>'}

LOCK = threading.Lock()
SESSIONS = {}   # session id -> {'user', 'rmid', 'terms'}
DEPOSITS = []   # accepted deposits of every user, oldest first


def status(code, description):
    return {'status': {'statusCD': code, 'description': description}}


def limits(user, now):
    """Each limit of the user's rule with the amount deposited inside its window."""
    out = []
    for kind, days, amount in RULES[USERS[user]['rule']]:
        total = sum(d['amount'] for d in DEPOSITS if d['user'] == user and d['ts'] > now - days * DAY)
        out.append({'currencyCD': 'USD', 'limitAMT': amount, 'limitTypeCD': kind, 'totalDepositAMT': round(total, 2)})
    return out


def arrangement(acct):
    return {'arrangementNO': acct['no'], 'productTypeCD': acct['product'], 'sourceApplicationCD': 'CORE',
            'financialInstTypeCD': 'TDBANKUS', 'locationType': [{'locationNO': '0101', 'locationUsageCD': 'Branch'}]}


def find_account(user, no):
    return next((a for a in USERS[user]['accounts'] if a['no'] == no), None)


def is_jpeg(data):
    return data is not None and len(data) > 4 and data[:3] == b'\xff\xd8\xff' and data[-2:] == b'\xff\xd9'


def decode(text):
    try:
        return base64.b64decode(''.join(text.split()), validate=True) if text else None
    except ValueError:
        return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        sys.stderr.write('rdc: ' + fmt % args + '\n')

    def reply(self, body, code=200, headers=()):
        data = json.dumps(body).encode('ascii')
        self.send_response(code)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def do_POST(self):
        path = urlsplit(self.path).path
        if path == '/login':
            form = {k: v[0] for k, v in parse_qs(self.body().decode()).items()}
            user = USERS.get(form.get('user'))
            if user is None or user['password'] != form.get('password'):
                return self.reply(status(1001, 'Wrong user name or password'), 401)
            sid, rmid = secrets.token_hex(16), secrets.token_hex(8)
            with LOCK:
                SESSIONS[sid] = {'user': form['user'], 'rmid': rmid, 'terms': None}
            return self.reply(status(0, 'Signed in'), headers=[('Set-Cookie', 'MobileSession=%s; Path=/' % sid),
                                                                ('Set-Cookie', 'RMID=%s; Path=/' % rmid)])
        self.rdc('POST', path)

    def do_GET(self):
        path = urlsplit(self.path).path
        if path == '/logoff':
            with LOCK:
                SESSIONS.pop(self.headers.get('sessionID', ''), None)
            return self.reply(status(0, 'Signed off'))
        self.rdc('GET', path)

    def do_PUT(self):
        self.rdc('PUT', urlsplit(self.path).path)

    def rdc(self, method, path):
        query = {k: v[0] for k, v in parse_qs(urlsplit(self.path).query, keep_blank_values=True).items()}
        body = self.body() if method == 'POST' else b''
        with LOCK:
            session = SESSIONS.get(self.headers.get('sessionID') or '')
            if session is None:
                return self.reply(status(1002, 'Session is not valid'))
            route = {('GET', '/rdc/eligibility'): self.eligibility, ('GET', '/rdc/terms/accepted'): self.accepted,
                     ('GET', '/rdc/terms'): self.terms, ('PUT', '/rdc/terms/accept'): self.accept,
                     ('GET', '/rdc/limits'): self.limits, ('GET', '/rdc/deposits'): self.receipts,
                     ('GET', '/rdc/deposits/images'): self.images, ('POST', '/rdc/deposit'): self.deposit}.get((method, path))
            if route is None:
                return self.reply(status(1003, 'No such service'))
            if method != 'POST' and any(query.get(k) != v for k, v in FIXED.items()):
                return self.reply(status(1001, 'Unknown channel'))
            return self.reply(route(session, USERS[session['user']], query, body))

    def eligibility(self, session, user, query, body):
        eligible = user['enrolled'] and any(a['deposits'] for a in user['accounts'])
        accounts = []
        for a in user['accounts']:
            balance = a['balance'] + sum(d['amount'] for d in DEPOSITS if d['account'] == a['no'])
            accounts.append(dict(arrangement(a), preferenceType={'preferenceTypeValue': a['nick']},
                                 arrangementTypeNM=a['name'], amountTypeCD='LEDGER',
                                 amountTypeValue=round(balance, 2), currencyCD='USD'))
        return dict(status(0, 'Success'), eligibilityCD='Y' if eligible else 'N', ruleName=user['rule'],
                    partyNM={'givenNames': user['given'], 'surName': user['sur']}, arrangementEventType=accounts)

    def accepted(self, session, user, query, body):
        return dict(status(0, 'Success'), acceptedTerms=session['terms'] == TERMS['date'],
                    publishedDocumentDT=TERMS['date'])

    def terms(self, session, user, query, body):
        content = base64.b64encode(TERMS['html'].encode()).decode()
        return dict(status(0, 'Success'), document={'publishedDocumentDT': TERMS['date'],
                                                    'documentContentUsage': 'TERMS', 'content': content})

    def accept(self, session, user, query, body):
        if query.get('PublishedDocumentDT') != TERMS['date']:
            return status(1004, 'These terms are not the current terms')
        if query.get('GivenNames') != user['given'] or query.get('Surname') != user['sur']:
            return status(1005, 'The names do not match the customer')
        session['terms'] = TERMS['date']
        return dict(status(0, 'Success'), agreementID=secrets.token_hex(6).upper())

    def limits(self, session, user, query, body):
        rule = query.get('RuleName', user['rule'])
        if rule != user['rule']:
            return status(1001, 'Unknown rule')
        return dict(status(0, 'Success'), depositLimit=limits(session['user'], time.time() * 1000))

    def receipt(self, d):
        return {'arrangementEventType': arrangement(find_account(d['user'], d['account'])),
                'eventAmount': {'amountTypeCD': 'DEPOSIT', 'amountTypeValue': d['amount'], 'currencyCD': 'USD'},
                'eventActivityType': {'eventActivityTypeCD': 'MOBILEDEPOSIT',
                                      'eventActivityDescription': {'descriptionTXT': 'Mobile deposit', 'languageCD': 'en_US'}},
                'depositResult': 'ACCEPTED',
                'referenceType': {'referenceValue': d['confirmation'], 'eventReferenceTypeCD': d['id'], 'processTS': d['ts']}}

    def receipts(self, session, user, query, body):
        since = time.time() * 1000 - int(query.get('ActivityDateRange') or 30) * DAY
        mine = [d for d in DEPOSITS if d['user'] == session['user'] and d['ts'] > since]
        return dict(status(0, 'Success'), eventGroupList=[self.receipt(d) for d in reversed(mine)])

    def images(self, session, user, query, body):
        d = next((d for d in DEPOSITS if d['user'] == session['user'] and d['id'] == query.get('EventReferenceTypeCD')), None)
        if d is None:
            return status(1004, 'No such deposit')
        return dict(status(0, 'Success'),
                    eventAmount={'amountTypeCD': 'DEPOSIT', 'amountTypeValue': d['amount'], 'currencyCD': 'USD'},
                    documentEvent={'frontImage': base64.b64encode(d['front']).decode(),
                                   'rearImage': base64.b64encode(d['rear']).decode(), 'mimeTypeCD': 'JPEG', 'documentDT': d['ts']})

    def deposit(self, session, user, query, body):
        try:
            request = json.loads(body)
        except ValueError:
            return status(1001, 'The request is not JSON')
        if request.get('eventChannel', {}).get('channelID') != FIXED['ChannelID']:
            return status(1001, 'Unknown channel')
        acct = find_account(session['user'], request.get('arrangementEventType', {}).get('arrangementNO'))
        if acct is None or not acct['deposits'] or not user['enrolled']:
            return status(2009, 'The check cannot be deposited to this account')
        amount = round(float(request.get('eventAmount', {}).get('amountTypeValue', 0)), 2)
        now = int(time.time() * 1000)
        if amount <= 0:
            return status(1001, 'The amount must be above zero')
        for limit in limits(session['user'], now):
            if amount > limit['limitAMT'] - limit['totalDepositAMT']:
                return status(2007 if limit['limitTypeCD'] == 'DAILY' else 2008, 'The amount is over the %s limit' % limit['limitTypeCD'])
        document = request.get('documentEvent', {})
        front, rear = decode(document.get('frontImage')), decode(document.get('rearImage'))
        if not is_jpeg(front) or not is_jpeg(rear):
            code = 2006 if not is_jpeg(front) and not is_jpeg(rear) else 2003 if not is_jpeg(front) else 2005
            return status(code, 'The check image cannot be read')
        digest = hashlib.sha256(front).hexdigest()
        if any(d['digest'] == digest and d['amount'] == amount and d['account'] == acct['no'] for d in DEPOSITS):
            return status(2004, 'This check was already deposited')
        d = {'user': session['user'], 'account': acct['no'], 'amount': amount, 'ts': now, 'digest': digest,
             'front': front, 'rear': rear, 'id': secrets.token_hex(8), 'confirmation': 'MD%08d' % (len(DEPOSITS) + 1)}
        DEPOSITS.append(d)
        return dict(status(0, 'Success'), depositResult='ACCEPTED',
                    referenceType={'referenceValue': d['confirmation'], 'eventReferenceTypeCD': d['id'], 'processTS': now})


if __name__ == '__main__':
    state = sys.argv[1] if len(sys.argv) > 1 else '.state'
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(state + '/cert.pem', state + '/key.pem')
    server = ThreadingHTTPServer(('127.0.0.1', PORT), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
