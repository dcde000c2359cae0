"""Stand-in for the Twitter API and its OAuth 1.0a sign-in service, for the app's tests and start.

python3 stubs/twitter_api.py DATA.json PORT serves on 127.0.0.1. DATA.json holds the users (id,
screen_name, name, follower ids, friend ids), "signed_in", the id of the user who signs in, and
optionally "page_size" for the id lists. It is read on every request and written back after a change,
so it can be edited between refreshes. Standard library only.
"""
import json
import secrets
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, unquote, urlencode, urlparse

DATA = sys.argv[1]
REQUEST_TOKENS = {}  # request token -> (callback, verifier)


def load():
    with open(DATA) as data_file:
        return json.load(data_file)


def save(data):
    with open(DATA, 'w') as data_file:
        json.dump(data, data_file, indent=1)


def png(seed):
    """A 48x48 PNG in one colour made from the seed."""
    color = bytes(((seed * 67) % 200 + 30, (seed * 151) % 200 + 30, (seed * 29) % 200 + 30))
    raw = b''.join(b'\x00' + color * 48 for _ in range(48))

    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 48, 48, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):

    def reply(self, status, body, content_type='application/json'):
        if not isinstance(body, bytes):
            body = (body if isinstance(body, str) else json.dumps(body)).encode()
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def oauth(self):
        """The parameters of the Authorization header."""
        header = self.headers.get('Authorization', '')
        if not header.startswith('OAuth '):
            return None
        pairs = (part.strip().split('=', 1) for part in header[6:].split(','))
        return {key: unquote(value.strip('"')) for key, value in pairs}

    def user_json(self, user):
        return {'id': user['id'], 'screen_name': user['screen_name'], 'name': user['name'],
                'profile_image_url': 'http://%s/images/%d.png' % (self.headers['Host'], user['id']),
                'followers_count': len(user['followers']), 'friends_count': len(user['friends'])}

    def do_GET(self):
        self.handle_request()

    def do_POST(self):
        self.handle_request()

    def handle_request(self):
        url = urlparse(self.path)
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        length = int(self.headers.get('Content-Length') or 0)
        query.update({key: values[0] for key, values in parse_qs(self.rfile.read(length).decode()).items()})
        data = load()
        users = {user['id']: user for user in data['users']}
        oauth = self.oauth()
        path = url.path

        if path.startswith('/images/') and path.endswith('.png'):
            return self.reply(200, png(int(path[8:-4])), 'image/png')
        if path == '/oauth/authorize':
            if query.get('oauth_token') not in REQUEST_TOKENS:
                return self.reply(404, 'unknown request token', 'text/plain')
            callback, verifier = REQUEST_TOKENS[query['oauth_token']]
            link = callback + ('&' if '?' in callback else '?') + urlencode(
                {'oauth_token': query['oauth_token'], 'oauth_verifier': verifier})
            return self.reply(200, '<html><body><a href="%s">Authorize the app</a></body></html>' % link, 'text/html')
        if oauth is None or 'oauth_consumer_key' not in oauth:
            return self.reply(401, {'errors': [{'message': 'not signed'}]})
        if path == '/oauth/request_token':
            token = 'request-' + secrets.token_hex(8)
            REQUEST_TOKENS[token] = (oauth.get('oauth_callback', 'oob'), secrets.token_hex(8))
            return self.reply(200, urlencode({'oauth_token': token, 'oauth_token_secret': secrets.token_hex(8),
                                              'oauth_callback_confirmed': 'true'}), 'text/plain')
        if path == '/oauth/access_token':
            pending = REQUEST_TOKENS.get(oauth.get('oauth_token'))
            if pending is None or pending[1] != oauth.get('oauth_verifier'):
                return self.reply(401, 'invalid verifier', 'text/plain')
            del REQUEST_TOKENS[oauth['oauth_token']]
            user = users[data['signed_in']]
            return self.reply(200, urlencode({'oauth_token': 'access-%d' % user['id'],
                                              'oauth_token_secret': 'secret-%d' % user['id'],
                                              'user_id': user['id'], 'screen_name': user['screen_name']}), 'text/plain')

        if path == '/1.1/users/lookup.json':
            if 'screen_name' in query:
                names = query['screen_name'].lower().split(',')
                found = [user for user in data['users'] if user['screen_name'].lower() in names]
            else:
                found = [users[int(i)] for i in query.get('user_id', '').split(',') if i and int(i) in users]
            if not found:
                return self.reply(404, {'errors': [{'code': 17, 'message': 'No user matches for specified terms.'}]})
            return self.reply(200, [self.user_json(user) for user in found])
        if path in ('/1.1/followers/ids.json', '/1.1/friends/ids.json'):
            user = users.get(int(query.get('user_id', 0)))
            if user is None:
                return self.reply(404, {'errors': [{'code': 34, 'message': 'Sorry, that page does not exist.'}]})
            ids = user['followers' if 'followers' in path else 'friends']
            start = max(int(query.get('cursor', -1)), 0)
            end = start + data.get('page_size', 5000)
            return self.reply(200, {'ids': ids[start:end], 'next_cursor': end if end < len(ids) else 0,
                                    'previous_cursor': 0})
        if path == '/1.1/account/verify_credentials.json':
            return self.reply(200, self.user_json(users[data['signed_in']]))
        if path in ('/1.1/friendships/create.json', '/1.1/friendships/destroy.json') and self.command == 'POST':
            me, other = users[data['signed_in']], users.get(int(query.get('user_id', 0)))
            if other is None:
                return self.reply(404, {'errors': [{'code': 34, 'message': 'Sorry, that page does not exist.'}]})
            follow = path.endswith('create.json')
            for ids, member in ((me['friends'], other['id']), (other['followers'], me['id'])):
                if follow and member not in ids:
                    ids.append(member)
                elif not follow and member in ids:
                    ids.remove(member)
            save(data)
            return self.reply(200, self.user_json(other))
        return self.reply(404, {'errors': [{'code': 34, 'message': 'Sorry, that page does not exist.'}]})


if __name__ == '__main__':
    server = HTTPServer(('127.0.0.1', int(sys.argv[2])), Handler)
    print('serving on http://127.0.0.1:%d' % server.server_port, flush=True)
    server.serve_forever()
